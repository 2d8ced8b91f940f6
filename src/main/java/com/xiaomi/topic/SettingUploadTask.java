/*
 * Background task that submits one user setting, then refreshes the locally stored counters, and
 * hands the post's success flag to an optional callback on the UI thread.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.os.AsyncTask;

import com.xiaomi.channel.common.account.AccountHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class SettingUploadTask
        extends AsyncTask<Void, Void, Boolean> {
    
    final String key;
    final String value;
    final String uuid;
    final ResultCallback callback;
    
    SettingUploadTask(String key, String value, String uuid,
            ResultCallback callback) {
        this.key = key;
        this.value = value;
        this.uuid = uuid;
        this.callback = callback;
    }
    
    /**
     * The uuid pair carries the constructor's uuid, while the URL is built from the current
     * account's uuid; refreshSettings runs whatever the post returned, so a failed post still
     * reloads the server's values.
     */
    protected Boolean postSetting(Void... params) {
        Context appContext = XMTopicApplication.instance;
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("set_key", key));
        kvList.add(new BasicNameValuePair("set_value", value));
        kvList.add(new BasicNameValuePair("uuid", uuid));
        boolean result = AtInviteSettings.postSettings(appContext,
                AccountHelper.getInstance(XMTopicApplication.instance).getUuid(), kvList);
        
        AtInviteSettings.refreshSettings(XMTopicApplication.instance, uuid);
        return result;
    }
    
    /**
     * A null callback is skipped; result is the value that postSetting returned.
     */
    protected void handleResult(Boolean result) {
        super.onPostExecute(result);
        
        if (callback != null) {
            callback.onResult(result);
        }
    }
    
    protected Boolean doInBackground(Void... params) {
        return postSetting(params);
    }
    
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }
}
