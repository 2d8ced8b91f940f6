/*
 * Base for objects that serialize themselves to one JSON object, which JsonListUtils expects of
 * every list element.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonItem
{
  protected Pair pair;

  public abstract JSONObject toJson()
    throws JSONException;
}
