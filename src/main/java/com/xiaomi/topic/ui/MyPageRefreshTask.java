/*
 * Fetches the user's follow counts in the background and hands them to the host's
 * showFollowCounts. Failures are reported by toast in this order: a server error shows the
 * server's message; otherwise a refresh-failed notice appears if the device is online, or a
 * network-problem notice if it isn't.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

class MyPageRefreshTask extends AsyncTask<Void, Void, ApiResult<int[]>> {
    final MyPageActivity host;

    MyPageRefreshTask(MyPageActivity host) {
        this.host = host;
    }

    @Override
    protected ApiResult<int[]> doInBackground(Void... params) {
        return loadPosts(params);
    }

    private ApiResult<int[]> loadPosts(Void... params) {
        return host.accountHelper.getCounts(Long.parseLong(host.userUuid));
    }

    @Override
    protected void onPostExecute(ApiResult<int[]> result) {
        showPosts(result);
    }

    private void showPosts(ApiResult<int[]> result) {
        // The result is read without a null check, so getCounts must return an ApiResult.
        if (result.code == 0) {
            host.showFollowCounts(result.data);
        } else if (result.hasServerError()) {
            Toast.makeText(host, result.message, Toast.LENGTH_LONG).show();
        } else if (NetworkUtils.isNetworkAvailable(host)) {
            Toast.makeText(host, R.string.refresh_failed, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(host, R.string.network_problem, Toast.LENGTH_SHORT).show();
        }
    }
}
