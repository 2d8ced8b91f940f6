/*
 * Runs a POST in the background that carries the activity's token and uuid. On an "ok" reply it
 * records entry type 5 for the buddy, both in the activity's detail and, when an account service
 * exists, in that service's stored record. doTask builds the request and reads the reply. onResult
 * then either shows a success toast and closes the activity, or falls back to NameCardBaseTask's
 * refresh. The raw AsyncTask hooks only cast their arguments and forward them to these typed
 * methods.
 */
package com.xiaomi.channel.common.namecard;

import android.content.ContentValues;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendTask extends NameCardBaseTask {
    final NameCardActivity nameCardActivity;

    public AddFriendTask(NameCardActivity activity) {
        super(activity);
        nameCardActivity = activity;
    }

    @Override
    protected Boolean doTask(Void... params) {
        List list = new ArrayList();
        // The token is sent under the "uuid" key and the shown buddy's uuid under "friendId"; the
        // token also fills the URL's format slot.
        list.add(new BasicNameValuePair("uuid", nameCardActivity.token));
        list.add(new BasicNameValuePair("friendId", nameCardActivity.uuid));
        try {
            String url = String.format(ServerUrls.unblockFriendUrl, new Object[] {
                nameCardActivity.token
            });
            String response = HttpHelper.requestPost(url, list);
            // A null or empty reply counts as failure and is never parsed.
            if (TextUtils.isEmpty(response)) {
                return Boolean.valueOf(false);
            }
            JSONObject json = new JSONObject(response);
            // The "S" status is matched ignoring case, so "OK" also succeeds; a missing key gives
            // an empty string and fails.
            if ("ok".equalsIgnoreCase(json.optString("S"))) {
                nameCardActivity.detail.entry.entryType = 5;
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("type", Integer.valueOf(5));
                // Without an account service only the in-memory entry changes, and the task still
                // reports success.
                if (NameCardActivity.getAccountService() != null) {
                    NameCardActivity.getAccountService().updateBuddy(nameCardActivity.getBaseContext(), contentvalues, nameCardActivity.account);
                    NameCardActivity.getAccountService().notifyChanged(nameCardActivity.getBaseContext(), true);
                }
                return Boolean.valueOf(true);
            }
            // On any other status the "R" field is logged and the task fails.
            LogUtils.error(json.optString("R"));
            return Boolean.valueOf(false);
        } catch (MalformedURLException malformedurlexception) {
            LogUtils.error(malformedurlexception);
        } catch (IOException ioexception) {
            LogUtils.error(ioexception);
        } catch (JSONException jsonexception) {
            LogUtils.error(jsonexception);
        }
        // Reached only after a caught exception, for example a reply that isn't valid JSON.
        return Boolean.valueOf(false);
    }

    @Override
    protected void onResult(Boolean result) {
        // Success skips super.onResult, so no refreshAll runs before the activity finishes;
        // failure keeps the base refresh.
        if (result.booleanValue()) {
            Toast.makeText(nameCardActivity.getBaseContext(), nameCardActivity.getBaseContext().getString(StringRes.add_friend_success), Toast.LENGTH_SHORT).show();
            nameCardActivity.finish();
            return;
        } else {
            super.onResult(result);
            return;
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Bridges the raw AsyncTask signature; the params array must really be a Void[] or the
        // cast throws.
        return doTask((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Boolean) result);
    }
}
