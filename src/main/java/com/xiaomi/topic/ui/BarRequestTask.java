/*
 * Sends a subscribe request for one bar on a background thread and reports the outcome on the UI
 * thread. doInBackground delegates to fetchBar and onPostExecute delegates to handleResult, so
 * subclasses can replace either step. handleResult flags the personal page for refresh on code 0
 * and otherwise shows a toast.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;

public class BarRequestTask extends AsyncTask<Void, Void, ApiResult> {

    protected final TopicApi service;
    protected final long barId;
    protected Context context;

    public BarRequestTask(Context context, TopicApi service, long barId) {
        this.context = context;
        this.service = service;
        this.barId = barId;
    }

    @Override
    protected ApiResult doInBackground(Void... unused) {
        return fetchBar();
    }

    protected ApiResult fetchBar() {
        return service.subscribeHot(barId);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        handleResult(result);
    }

    protected void handleResult(ApiResult result) {
        if (result.code == 0) {
            MyPageActivity.autoRefresh = true;
        } else {
            // A server-supplied message is shown when hasServerError is true; any other non-zero
            // code gets the generic access-failed string.
            if (result.hasServerError()) {
                Toast.makeText(context, result.message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, R.string.request_access_bar_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
