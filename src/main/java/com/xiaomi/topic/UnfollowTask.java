/*
 * Unfollows one user in the background through TopicApi and reports progress to an
 * UnfollowCallback: onStart on the UI thread before the request, then onSuccess or onFailure.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class UnfollowTask extends AsyncTask<Void, Void, ApiResult> {
    private final TopicApi client;
    private final Context context;
    private final long userId;
    private final UnfollowCallback callback;

    public UnfollowTask(Context context, long userId, UnfollowCallback callback) {
        this.client = new TopicApi(context);
        this.context = context;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return this.client.unfollowFriend(this.userId);
    }

    @Override
    protected void onPreExecute() {
        this.callback.onStart();
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        // Code 0 means success; data must then be an Integer, which is unboxed for onSuccess.
        if (result.code == 0) {
            this.callback.onSuccess((Integer) result.data);
        } else {
            // The failure toast is shown before onFailure runs, on either kind of failure.
            if (result.hasServerError()) {
               Toast.makeText(this.context, result.message, Toast.LENGTH_LONG).show();
            } else {
               Toast.makeText(this.context, R.string.request_unfollow_failed, Toast.LENGTH_SHORT).show();
            }
            this.callback.onFailure();
        }
    }
}
