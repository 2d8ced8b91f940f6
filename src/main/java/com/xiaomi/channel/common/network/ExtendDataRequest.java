/*
 * Extended request that passes its response config to the superclass and, before sending, adds the
 * extend-data parameter when it is non-empty and then HttpHelper's auth parameters.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.xiaomi.network.ResponseData;

public class ExtendDataRequest extends ExtendedRequest
{

  public ExtendDataRequest(ResponseData requestConfig)
  {
    super(requestConfig);
  }

  @Override
  public boolean isAvailable(Context context, String serviceToken, List params)
  {
    String extendData = DownloadStatsReporter.getExtendData();
    if (!TextUtils.isEmpty(extendData))
      params.add(new BasicNameValuePair("extend_20121011_data", extendData));
    return HttpHelper.addAuthParams(context, params);
  }
}
