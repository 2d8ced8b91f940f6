/*
 * Before a request is sent, adds the extend-data value as a parameter when one exists, then
 * returns whether HttpHelper could add the auth parameters.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ExtendDataDefaultRequest extends SimpleRequest
{
  @Override
  public boolean isAvailable(Context paramContext, String url, List params)
  {
    String str = DownloadStatsReporter.getExtendData();
    if (!TextUtils.isEmpty(str))
      params.add(new BasicNameValuePair("extend_20121011_data", str));
    return HttpHelper.addAuthParams(paramContext, params);
  }
}
