/*
 * Fetches user ids previously used on this device and offers them as autocomplete suggestions in
 * the login account field. doInBackground builds a comma-separated hints value from the device id
 * and a hash of device id, subscriber id and line number. It then queries ServerUrls.historyIdUrl
 * and collects the returned user ids. onPostExecute, on the UI thread, turns that list into the
 * account input's adapter.
 */
package com.xiaomi.topic.ui.account;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserIdHintTask extends AsyncTask<Void, Void, Void> {
    final LoginActivity loginActivity;
    
    /**
     * Written only in doInBackground and read only in onPostExecute; AsyncTask orders these two
     * calls, so no locking is used.
     */
    private ArrayList<String> userIds = new ArrayList<String>();

    UserIdHintTask(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }
    
    
    protected Void doInBackground(Void... params) {
        TelephonyManager telephonyManager = (TelephonyManager) loginActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        String imsi = telephonyManager.getSubscriberId();
        StringBuilder hintIds = new StringBuilder();
        if (!TextUtils.isEmpty(deviceId)) {
            hintIds.append(deviceId).append(",");
        }
        
        // The hash part is added only when both the device id and the subscriber id exist, and a
        // missing line number contributes an empty string. The result looks like D,H,M, where H is
        // the full hash and M is its characters 8 through 23.
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(imsi)) {
            String number = telephonyManager.getLine1Number();
            StringBuilder sb = new StringBuilder();
            String hash = sb.append(deviceId).append(imsi)
                    .append(TextUtils.isEmpty(number) ? "" : number).toString();
            hash = NetworkUtils.getHash(hash);
            String newHash = hash.substring(8, 24); // 只取中间16位
            hintIds.append(hash).append(",").append(newHash);
        }

        List<NameValuePair> hash = new ArrayList<NameValuePair>();
        String ids = hintIds.toString();
        // With only a device id the builder holds "D,", and the trailing comma is stripped to
        // leave D; with neither id the hints value is empty.
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        hash.add(new BasicNameValuePair("hints", ids));
        try {
            String content = HttpHelper.requestGetWithContext(ServerUrls.historyIdUrl, hash, loginActivity);
            if (!TextUtils.isEmpty(content)) {
                JSONObject json = new JSONObject(content);
                if (json.getString("S").equalsIgnoreCase("ok")) {
                    JSONArray rs = json.getJSONArray("R");
                    for (int i = 0; i < rs.length(); ++i) {
                        JSONObject o = rs.getJSONObject(i);
                        // Only records whose deviceid is empty are kept, at most six. A record
                        // lacking either key throws JSONException, which ends the loop with the
                        // ids gathered so far.
                        if (TextUtils.isEmpty(o.getString("deviceid"))) {
                            if (userIds.size() < 6) {
                                userIds.add(o.getString("userid"));
                            }
                        }
                    }
                }
            }
        } catch (MalformedURLException e) {
            LogUtils.error(e);
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        if (loginActivity.isFinishing()) {
            return;
        }
        // Errors are only logged, so this still runs and installs an adapter, possibly empty,
        // replacing the previous one.
        String[] strings = new String[userIds.size()];
        userIds.toArray(strings);
        loginActivity.accountAdapter = new ArrayAdapter<String>(loginActivity, R.layout.dropdown_item, strings);
        loginActivity.accountInput.setAdapter(loginActivity.accountAdapter);
        super.onPostExecute(result);
    }
}
