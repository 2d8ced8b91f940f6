/*
 * Loads the visitors of the page's buddy in the background, then on completion appends them to the
 * activity's visitorList and refreshes the avatars. doInBackground and onPostExecute only cast and
 * forward to loadVisitors and showVisitorsResult, which share the fetched result through a field.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.BuddyInfo;

import java.util.List;

class VisitorsLoadTask extends AsyncTask {

    final PersonalPageActivity activity;
    private ApiResult result;

    VisitorsLoadTask(PersonalPageActivity activity) {
        this.activity = activity;
    }

    /**
     * Always returns true, because success is read from result.code afterwards.
     */
    protected Boolean loadVisitors(Void... params) {
        this.result = this.activity.buddyCache.loadVisitors(this.activity.buddy.userId);
        return true;
    }

    protected void showVisitorsResult(Boolean res) {
        // The loading flag is cleared before any outcome is checked, so it is cleared on failures
        // too.
        this.activity.visitorsLoading = false;
        if (this.result.code == 0) {
            for (BuddyInfo buddy : (List<BuddyInfo>) this.result.data) {
                // The signed-in account's own uid is skipped, and visitors are appended to
                // visitorList rather than replacing earlier entries.
                if (buddy.userId != AccountHelper.getAccount(this.activity.getApplicationContext()).getUid()) {
                    this.activity.visitorList.add(buddy);
                }
            }
            this.activity.refreshVisitorAvatars();
        } else if (this.result.hasServerError()) {
            Toast.makeText(this.activity, this.result.message, Toast.LENGTH_LONG).show();
        } else if (NetworkUtils.isNetworkAvailable(this.activity)) {
            Toast.makeText(this.activity, R.string.refresh_visitors_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return loadVisitors((Void[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showVisitorsResult((Boolean) obj);
    }
}
