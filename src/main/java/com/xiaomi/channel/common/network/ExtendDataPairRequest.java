/*
 * Works like the default extend-data request, but availability comes from
 * HttpHelper.signAndAddToken using the two strings fixed at construction instead of plain auth
 * parameters.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ExtendDataPairRequest extends SimpleRequest
{
  public ExtendDataPairRequest(String paramString1, String paramString2)
  {
    this.firstValue = paramString1;
    this.secondValue = paramString2;
  }

  private final String firstValue;
  private final String secondValue;

  @Override
  public boolean isAvailable(Context paramContext, String paramString, List paramList)
  {
    // An empty or null extend value is left out, so the parameter is sent only when it is set.
    String str = DownloadStatsReporter.getExtendData();
    if (!TextUtils.isEmpty(str))
      paramList.add(new BasicNameValuePair("extend_20121011_data", str));
    return HttpHelper.signAndAddToken(paramContext, this.firstValue, this.secondValue, paramList);
  }
}
