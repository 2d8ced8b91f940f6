/*
 * Turns lists of JsonItem objects into a JSONArray, either as they are or after appending one more
 * item, and skips elements that cannot be converted.
 */
package com.xiaomi.channel.common.namecard.utils;

import com.xiaomi.channel.common.utils.LogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonListUtils
{
  /**
   * Appends the item to the end of the caller's own list, so that list grows by one, and then
   * converts the whole list. A null list gives null, and a null item only skips the append.
   */
  public static JSONArray appendToJsonArray(List paramList, JsonItem paramJsonItem)
  {
    JSONArray localJSONArray;
    if (paramList == null)
    {
      localJSONArray = null;
    }
    else
    {
      if (paramJsonItem != null)
        paramList.add(paramList.size(), paramJsonItem);
      localJSONArray = toJsonArray(paramList);
    }
    return localJSONArray;
  }

  public static JSONArray toJsonArray(List paramList)
  {
    JSONArray localJSONArray;
    if (paramList == null)
    {
      localJSONArray = null;
    }
    else
    {
      localJSONArray = new JSONArray();
      // Each element is cast to JsonItem. A null element, or an item whose toJson throws, is
      // logged and left out, and a null JSON object is also skipped, so three items with one
      // failure give a two-element array.
      for (JsonItem localJsonItem : (List<JsonItem>)paramList)
        try
        {
          JSONObject localJSONObject = localJsonItem.toJson();
          if (localJSONObject != null)
            localJSONArray.put(localJSONObject);
        }
        catch (Exception localException)
        {
          LogUtils.error(localException.getMessage());
        }
    }
    return localJSONArray;
  }
}
