/*
 * Sends one profile field for a buddy to the server as a GET request. When the reply has an "ok"
 * status, it writes a field into the local buddy record. extraParam gives the request parameter,
 * and locationPair gives the local field name and value. Both must be set before the task runs,
 * because doSubmit reads them without null checks. Subclasses override doSubmit to build these
 * pairs and then call super.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyProfileUploadTask extends CallbackTask {
    public Pair<String, String> extraParam;
    public Pair<String, String> locationPair;

    protected BuddyEntryDetail buddyDetail;

    public BuddyProfileUploadTask(Context context, BuddyEntryDetail buddyEntryDetail) {
        super(context);
        this.buddyDetail = buddyEntryDetail;
    }
    
    @Override
    protected Boolean doSubmit(Void... params) {
        // A missing buddy makes the task fail before any request is built.
        if (buddyDetail == null) {
            return false;
        }
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        nvps.add(new BasicNameValuePair(extraParam.first, extraParam.second));
        // The account with its domain removed is used twice: as the uuid parameter and as the
        // value formatted into the user URL.
        String uuid = AccountNameUtils.stripDomain(buddyDetail.entry.account);
        nvps.add(new BasicNameValuePair("uuid", uuid));
        String url = String.format(ServerUrls.userUrl, uuid);
        try {
            String response = HttpHelper.requestGet(url, nvps);
            if (TextUtils.isEmpty(response)) {
                return false;
            }
            JSONObject jsonObj = new JSONObject(response);
            // Success needs an S field equal to "ok", in any letter case. An empty body, any other
            // JSON, an IO error or a parse error all end in false.
            if (jsonObj.has("S") && jsonObj.getString("S").equalsIgnoreCase("ok")) {
                // The returned detail replaces buddyDetail, so after success the task holds the
                // updated record.
                buddyDetail = SchoolUtils.updateBuddyField(context, buddyDetail.entry.account, locationPair.first, locationPair.second);
                return true;
            }
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        return false;
    }

    /**
     * This only delegates, so subclasses override doSubmit and call super for the shared
     * request.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        return doSubmit(params);
    }
}
