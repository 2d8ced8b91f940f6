/*
 * Fetches the user's hot list in the background and decides whether to show the VIP follow guide.
 * On success it replaces the shared static vipList that VipListAdapter reads. An empty list sets a
 * preference flag; otherwise FollowMiliaoVipActivity is started. Failures only show a toast.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;

import java.util.Collection;

final class VipFollowedCheckTask extends AsyncTask<Void, Integer, ApiResult> {

    private final Context context;

    VipFollowedCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        TopicApi api = new TopicApi(context);
        return api.getMyHotList();
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        if (result.code == 0) {
            // The list is cleared before it is filled, so repeated checks never keep entries from
            // an earlier run.
            FollowMiliaoVipActivity.vipList.clear();
            FollowMiliaoVipActivity.vipList.addAll((Collection<VipHot>) result.data);
            // an empty list marks the vip guide as done, otherwise the vip list activity is shown
            if (FollowMiliaoVipActivity.vipList.isEmpty()) {
                PreferenceUtils.putBoolean(context, "pref_key_miliao_vip_followed", true);
            } else {
                Intent intent = new Intent(context, FollowMiliaoVipActivity.class);
                context.startActivity(intent);
            }
        } else {
            // A server error shows the server's message, and any other failure shows the generic
            // info error string.
            if (result.hasServerError()) {
                Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.vip_guide_getinfo_err, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
