/*
 * Fetches one page of the user's topics in the background and merges it into the activity's list.
 * Page 0 replaces the list, while later pages append. Failures are reported by toast according to
 * their cause. Every outcome ends the loading state.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;
import java.util.List;

/**
 * 加载逻辑，首次加载，和加载更多。
 */
class PageLoadTask extends AsyncTask<Void, Void, ApiResult> {

	final PersonalPageActivity activity;

	final int page;

	PageLoadTask(PersonalPageActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

    protected ApiResult loadPage(Void... params) {
        ApiResult result = activity.buddyCache.getUserTopicsByTarget(page, activity.buddy.userId);
        return result;
    }

    protected void deliverPage(ApiResult r) {
        boolean noMore = false;
        if (r.code == 0) {
            // Page 0 clears the list first, so a first load or refresh never duplicates old
            // entries.
            if (page == 0) {
                activity.bars.clear();
            }
            // An empty later page is not stored, so pageNumber stays on the last page that had
            // data. NextPageClickListener then requests the same next page again.
            if (page == 0 || !((List<?>)r.data).isEmpty()) {
                activity.pageNumber = page;
                activity.bars.addAll((Collection) r.data);
                activity.listAdapter.notifyDataSetChanged();
            }
            // An empty result marks the end of the list; for example, an empty page 3 means no
            // more pages. Failures leave noMore false, so loading more can be retried.
            noMore = ((List<?>)r.data).isEmpty();
        } else if (r.hasServerError()) {
            Toast.makeText(activity, r.message, Toast.LENGTH_LONG).show();
        } else if (NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.refresh_failed, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
        }
        activity.setLoadingState(false, noMore);
    }
    
	@Override
	protected void onPreExecute() {

	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return loadPage(params);
	}

	@Override
	protected void onPostExecute(ApiResult r) {
		deliverPage(r);
	}
}
