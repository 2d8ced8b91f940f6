/*
 * Loads the user's visitor list in the background and shows it on the host. The API result is kept
 * in a field because the Boolean passed to onPostExecute is always true and is ignored.
 * showPostList reverses non-empty data before handing it to showVisitors. Otherwise it toasts the
 * server's message, a refresh-failed notice, or a network-problem notice.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.BuddyInfo;

import java.util.Collections;
import java.util.List;

class MyPageListLoadTask extends AsyncTask<Void, Void, Boolean> {
    final MyPageActivity host;
    private ApiResult<List<BuddyInfo>> result;

    MyPageListLoadTask(MyPageActivity host) {
        this.host = host;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadPostList(params);
    }

    private Boolean loadPostList(Void... params) {
        // userUuid must parse as a long; otherwise parseLong throws on the background thread.
        result = host.accountHelper.loadVisitors(Long.parseLong(host.userUuid));
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showPostList(result);
    }

    private void showPostList(Boolean notUsed) {
        // A null result shows nothing at all, neither list nor toast.
        if (result != null) {
            if (result.code == 0) {
                if (!result.data.isEmpty()) {
                    Collections.reverse(result.data);
                }
                host.showVisitors(result.data);
            } else if (result.hasServerError()) {
                Toast.makeText(host, result.message, Toast.LENGTH_LONG).show();
            } else if (NetworkUtils.isNetworkAvailable(host)) {
                Toast.makeText(host, R.string.refresh_failed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(host, R.string.network_problem, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
