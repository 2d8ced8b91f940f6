/*
 * Unblocks one user on a background thread through TopicApi and reports only failures. A nonzero
 * result code shows the server's message in a long toast when hasServerError is true, and a
 * generic short toast otherwise. Success shows nothing.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class UnblockTask extends AsyncTask<Void, Void, ApiResult> {
    private final TopicApi client;
    private final Context context;
    private final long userId;

    public UnblockTask(Context context, long userId) {
        this.client = new TopicApi(context);
        this.context = context;
        this.userId = userId;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return this.client.unblockFriend(this.userId);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        if (result.code != 0) {
            if (result.hasServerError()) {
               Toast.makeText(this.context, result.message, Toast.LENGTH_LONG).show();
            } else {
               Toast.makeText(this.context, R.string.request_unblock_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
