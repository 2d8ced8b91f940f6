/*
 * Demotes one assistant of the current topic in the background. The member is captured from the
 * list at construction, so the request and the local role change target that object even if the
 * list changes meanwhile.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.data.UserProfile;

class RemoveAssistTask extends AsyncTask<Void, Void, ApiResult> {

    private final UserProfile member;
    final ParticipantActivity activity;

    public RemoveAssistTask(ParticipantActivity activity, int position) {
        this.activity = activity;
        this.member = activity.members.get(position);
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return removeAssist(params);
    }

    protected ApiResult removeAssist(Void... params) {
        return activity.helper.removeHotMember(member.userId, activity.topic.id);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onRemoveAssistResult(result);
    }

    protected void onRemoveAssistResult(ApiResult result) {
        super.onPostExecute(result);
        if (result.code == 0) {
            // Role 1 is written locally, so the row loses its badge and the context menu offers
            // ban and set-assist again, without a reload.
            member.role = 1;
            activity.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(activity.getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
        }
    }
}
