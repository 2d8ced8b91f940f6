/*
 * Sends a phone binding for a user as a signed form POST: uuid and phone go in the body, and the
 * uuid is also formatted into the URL.
 */
package com.xiaomi.channel.common.account;

import android.content.Context;

import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AccountService {
    public static String bindPhone(Context context, String uuid, String serviceToken, String security, String phone) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("phone", phone));
        try {
            // The uuid fills the URL template. An IOException is logged and returns null, so null
            // means the request failed.
            return HttpHelper.postSignedRequest(context, serviceToken, security, String.format(ServerUrls.phonePutUrl, uuid), params);
        } catch (IOException e) {
            LogUtils.error(e);
            return null;
        }
    }
}
