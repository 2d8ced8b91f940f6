/*
 * Promotes one member of the current topic to assistant in the background, behind a progress
 * dialog that onPreExecute shows and the result handler dismisses. The member is captured at
 * construction, so success sets role 2 on that object and redraws the list. This gives the row the
 * assistant badge and the delete-assist menu item.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.UserProfile;

class SetAssistTask extends AsyncTask<Void, Void, ApiResult> {

    private final UserProfile member;
    final ParticipantActivity activity;
    ProgressDialog progressDialog;

    public SetAssistTask(ParticipantActivity activity, int position) {
        this.activity = activity;
        this.member = activity.members.get(position);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(
                activity, null,
                activity.getString(R.string.adding_bafu));
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return setAssist(params);
    }

    protected ApiResult setAssist(Void... params) {
        return activity.helper.addHotMember(member.userId, activity.topic.id);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onSetAssistResult(result);
    }

    protected void onSetAssistResult(ApiResult result) {
        super.onPostExecute(result);
        // The dialog is dismissed before the result code is examined, so it closes on failure too.
        progressDialog.dismiss();
        switch (result.code) {
            case 0:
                member.role = 2;
                activity.adapter.notifyDataSetChanged();
                break;
            case 300011:
                Toast.makeText(activity.getApplicationContext(), R.string.confirm_set_assist_count_limit, Toast.LENGTH_SHORT).show();
            default:
                Toast.makeText(activity.getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
