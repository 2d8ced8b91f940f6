/*
 * Sends a birthday and a hide-year choice to the server and mirrors them locally. The caller must
 * set birthday and hideYear before the task runs. doTask sends both with the activity's uuid. On
 * an "ok" reply it stores the birthday through the account service, reloads the activity's detail
 * from that service, and saves the hide-year choice in preferences. NameCardBaseTask then
 * refreshes the activity whatever the result.
 */
package com.xiaomi.channel.common.namecard;

import android.content.ContentValues;
import android.text.TextUtils;

import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SaveBirthdayTask extends NameCardBaseTask {
    String birthday;
    boolean hideYear;
    final NameCardActivity nameCardActivity;

    SaveBirthdayTask(NameCardActivity activity) {
        super(activity);
        nameCardActivity = activity;
    }

    @Override
    protected Boolean doTask(Void... params) {
        List list = new ArrayList();
        list.add(new BasicNameValuePair("birth", birthday));
        String s;
        // hideYear true is sent as hideyear=1, and false as hideyear=0.
        if (hideYear) {
            s = "1";
        } else {
            s = "0";
        }
        list.add(new BasicNameValuePair("hideyear", s));
        list.add(new BasicNameValuePair("uuid", nameCardActivity.uuid));
        // The same uuid fills both the URL's format slot and the "uuid" parameter.
        String url = String.format(ServerUrls.userUrl, new Object[] {
            nameCardActivity.uuid
        });
        try {
            String response = HttpHelper.requestGet(url, list);
            if (TextUtils.isEmpty(response)) {
                return Boolean.valueOf(false);
            }
            JSONObject json = new JSONObject(response);
            // A missing "S" key, or any status other than ok (ignoring case), falls through to
            // false without logging.
            if (json.has("S") && json.getString("S").equalsIgnoreCase("ok")) {
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("birthday", birthday);
                if (NameCardActivity.getAccountService() != null) {
                    NameCardActivity.getAccountService().updateBuddy(nameCardActivity, contentvalues, nameCardActivity.detail.entry.account);
                    // The detail is replaced by a fresh read from the store, so the activity sees
                    // the saved birthday.
                    nameCardActivity.detail = NameCardActivity.getAccountService().getBuddyDetail(nameCardActivity.detail.entry.account, nameCardActivity);
                }
                // The preference is written even when no account service exists.
                PreferenceUtils.putBoolean(nameCardActivity, "is_hide_birthday_year", hideYear);
                return Boolean.valueOf(true);
            }
        } catch (IOException ioexception) {
            LogUtils.error(ioexception);
            // An IOException fails at once; a JSONException is logged and falls through to the
            // same false.
            return Boolean.valueOf(false);
        } catch (JSONException jsonexception) {
            LogUtils.error(jsonexception);
        }
        return Boolean.valueOf(false);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doTask((Void[]) params);
    }
}
