/*
 * Reports to the school-search URL with "/report" appended, using a GET that carries the account
 * uuid, token, name and type. The outcome maps to a RequestResult. An empty response or an
 * IOException counts as a network error. A JSON body whose "S" equals "ok", in any letter case,
 * counts as success. Any other body, or one that fails to parse, counts as a failure.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UniversityReporter {
    public static RequestResult report(Context context, String token, String name, String type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", AccountHelper.getInstance(context).getUuid()));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("type", type));
        try {
            String response = HttpHelper.requestGetWithContext(ServerUrls.searchSchoolsUrl + "/report", params, context);
            if (TextUtils.isEmpty(response)) {
                return RequestResult.E_NETWORK_ERROR;
            }
            // optString returns "" when "S" is missing, so such a body counts as E_FAILED.
            return "ok".equalsIgnoreCase(new JSONObject(response).optString("S")) ? RequestResult.E_GOOD : RequestResult.E_FAILED;
        } catch (IOException e) {
            return RequestResult.E_NETWORK_ERROR;
        } catch (JSONException e) {
            return RequestResult.E_FAILED;
        }
    }
}
