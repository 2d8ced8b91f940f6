/*
 * Holds two per-user notification counters and moves them between the server and local
 * preferences. fetch posts the user id and parses an OK response into an instance; postSettings
 * sends key/value pairs and reports only whether the call succeeded. refreshSettings feeds fetch
 * into the preferences. submitSetting and submitSettingAsync push one setting on a background
 * SettingUploadTask, which posts it and then runs refreshSettings, so the stored preferences
 * follow the server after each change.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AtInviteSettings {
    
    public int atMeCount;
    public int inviteMeCount;
    
    public AtInviteSettings(int atCount, int inviteCount) {
        atMeCount = atCount;
        inviteMeCount = inviteCount;
    }
    
    /**
     * Returns null on an empty response, on a status other than OK (compared ignoring case), on a
     * missing S field, or on any IO or JSON error; counters missing inside R default to 0 through
     * optInt.
     */
    public static AtInviteSettings fetch(Context context, String uid) {
        String url = String.format(ServerUrls.userSettingV31Url.toString(),
                uid);
        try {
            List<NameValuePair> kvList = new ArrayList<NameValuePair>();
            kvList.add(new BasicNameValuePair("uuid", uid));
            String jsonResponse = HttpHelper.postRequestLogged(url, kvList);
            if (TextUtils.isEmpty(jsonResponse)) {
                return null;
            }
            
            JSONObject jsonObject = new JSONObject(jsonResponse);
            String code = jsonObject.getString("S");
            // response = { "S" : "OK", "R" : {"mibaat":..., "mibainvite":...} }
            if (code.equalsIgnoreCase("OK")) {
                JSONObject setObject = jsonObject.getJSONObject("R");
                AtInviteSettings settings = new AtInviteSettings(
                        setObject.optInt("mibaat"),
                        setObject.optInt("mibainvite"));
                return settings;
            }
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        return null;
    }
    
    /**
     * Uses the current account's uuid and sends the value as decimal text, e.g. 3 becomes "3".
     */
    public static void submitSetting(String key, int value,
            ResultCallback callback) {
        submitSettingAsync(
                AccountHelper.getInstance(XMTopicApplication.instance).getUuid(),
                key, String.valueOf(value), callback);
    }
    
    public static void submitSettingAsync(String uid, String key, String value,
            ResultCallback callback) {
        AsyncTaskUtils.executeAsync(
                new SettingUploadTask(key, value, uid, callback), new Void[0]);
    }
    
    /**
     * Sends the pairs as a GET request to the settings URL for uid; returns true only when S is OK
     * ignoring case, and false for an empty body, any other code, or an IO or JSON error.
     */
    public static boolean postSettings(Context context, String uid,
            List<NameValuePair> kvList) {
        String url = String.format(ServerUrls.userSettingUrl.toString(),
                uid);
        try {
            String jsonResponse = HttpHelper.requestGet(url, kvList);
            if (TextUtils.isEmpty(jsonResponse)) {
                return false;
            }
            
            JSONObject jsonObject = new JSONObject(jsonResponse);
            String code = jsonObject.getString("S");
            if (code.equalsIgnoreCase("OK")) {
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
     * Fetches for the account's current uuid and writes both counters to preferences as strings;
     * when fetch returns null, the values stored before stay as they were.
     */
    public static void refreshSettings(Context context, String uid) {
        AtInviteSettings settings = fetch(
                context, AccountHelper.getInstance(context).getUuid());
        if (settings != null) {
            PreferenceUtils.putString(context, "pref_at_me_setting",
                    String.valueOf(settings.atMeCount));
            PreferenceUtils.putString(context, "pref_invite_me_setting",
                    String.valueOf(settings.inviteMeCount));
        }
    }
}
