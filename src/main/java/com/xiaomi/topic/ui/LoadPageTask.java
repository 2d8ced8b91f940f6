/*
 * Loads one page of hot threads for the activity's buddy and merges it into the activity's item
 * cache. doInBackground calls loadPage, and onPostExecute hands the result to onPageLoaded, which
 * reads and writes fields of the shared activity. Whatever the outcome, onPageLoaded clears the
 * activity's isLoading flag and refreshes its footer.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.HotThreads;

class LoadPageTask extends AsyncTask<Void, Void, ApiResult>
{
    final int page;
    
    final ParticipantBarActivity activity;
    
    LoadPageTask(ParticipantBarActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }
    
    protected ApiResult loadPage(Void... params)
    {
        return activity.helper.getHotThreads(activity.buddy.userId, page);        
    }

    protected void onPageLoaded(ApiResult result)
    {
        activity.isLoading = false;
        boolean noMore = false;
        if (result.code == 0) {
            // Page 0 replaces the cache, so a refresh drops the old threads; later pages append to
            // it.
            if (page == 0) {
                activity.itemCache.threads.clear();
            }
            // An empty later page leaves activity.page at the last page that had threads, while
            // page 0 is applied even when empty so the cleared list is shown.
            if (page == 0 || !((HotThreads)result.data).threads.isEmpty()) {
                activity.page = page;
                activity.itemCache.threads.addAll(((HotThreads)result.data).threads);
                activity.adapter.notifyDataSetChanged();
            }
            // An empty page marks the end, and the footer is then told there is nothing more to
            // load.
            noMore = ((HotThreads)result.data).threads.isEmpty();
            if (activity.itemCache.threads.isEmpty()) {
                activity.showEmptyState(false);
            }
        } else {
            if (result.hasServerError()) {
                Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
            } else if (NetworkUtils.isNetworkConnected(activity)) {
                Toast.makeText(activity, R.string.refresh_failed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
            }
            // After a failure the error empty state appears only if nothing was cached, so threads
            // loaded earlier stay visible.
            if (activity.itemCache.threads.isEmpty()) {
                activity.showEmptyState(true);
            }
        }
        activity.updateFooter(false, noMore);
    }

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected ApiResult doInBackground(Void... params)
    {
        return this.loadPage(params);
    }
    
    @Override
    protected void onPostExecute(ApiResult result)
    {
        onPageLoaded(result);
    }

}
