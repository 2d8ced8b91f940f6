/*
 * Posts bind and unbind requests for phone, email and external ids on behalf of the cached
 * account. Each public method passes its URL template and key/value strings to post, which adds
 * the uuid and returns the response text, or null when the request fails.
 */
package com.xiaomi.channel.common.account;

import android.content.Context;

import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;

import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExternalIdApi {
    public static String requestPhoneBind(String phone, Context context, boolean verify) {
        // The verify flag is not used by this method.
        return post(context, ServerUrls.phonePutUrl, "phone", phone);
    }

    public static String requestEmailBind(String email, Context context) {
        return post(context, ServerUrls.emailPutUrl, "email", email);
    }

    public static String requestUnbind(String externalId, String bindType, Context context) {
        return post(context, ServerUrls.deleteExternalIdUrl, "type", bindType, "externalId", externalId);
    }

    private static String post(Context context, String urlFormat, String... keyValues) {
        // The uuid comes from the cached AccountHelper and is null when no account is loaded.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", uuid));
        // Arguments are read in key/value pairs, and an odd last key is dropped: ("a", "1", "b")
        // sends only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
        }
        try {
            // The same uuid fills the URL template and the uuid parameter.
            return HttpHelper.postRequestLogged(String.format(urlFormat, uuid), params);
        } catch (IOException e) {
            return null;
        }
    }
}
