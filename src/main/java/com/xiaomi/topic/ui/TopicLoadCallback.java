/*
 * A pull-to-refresh listener for the participant bar screen that reloads two lists in one pass:
 * the first page of hot threads for the activity's buddy and the list from getTargetList.
 * isRefreshAllowed shows the loading view and claims the activity's isLoading flag, and doRefresh
 * fetches both results. onRefreshDone then copies successful results into the activity's item
 * cache and topics, reports errors, and picks the empty state.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.HotThreads;

import java.util.Collection;

class TopicLoadCallback implements PullRefreshListener
{
    /**
     * Result of loading the first page of followed bars.
     */
    private ApiResult topicResult;
    
    private ApiResult managedBarsResult;

    final ParticipantBarActivity activity;
    
    TopicLoadCallback(ParticipantBarActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPullStart()
    {
    }

    @Override
    public void onRefreshDone(boolean result)
    {
        if (topicResult != null) {
            activity.isLoading = false;
            if (topicResult.code == 0) {
                // On success, paging resets to page 0 and the cached threads are replaced, so
                // later LoadPageTask pages build on this fresh list.
                activity.itemCache.total = ((HotThreads)topicResult.data).total;
                activity.itemCache.threads.clear();
                activity.page = 0;
                activity.itemCache.threads.addAll(((HotThreads)topicResult.data).threads);
            } else {
                // Server errors show the server's own message. Other failures reuse the activity's
                // toast, with a text chosen by network state.
                if (topicResult.hasServerError()) {
                    Toast.makeText(activity, topicResult.message, Toast.LENGTH_LONG).show();
                } else {
                    if (NetworkUtils.isNetworkConnected(activity)) {
                        activity.toast.setText(R.string.error_get_topic_list);
                    } else {
                        activity.toast.setText(R.string.network_problem);
                    }
                    activity.toast.show();
                }
            }
            
            if (managedBarsResult.code == 0) {
                activity.topics.clear();
                activity.topics.addAll((Collection) managedBarsResult.data);
            }
            
            // The adapter is notified even when both requests failed, so the list redraws.
            activity.adapter.notifyDataSetChanged();
            if (activity.adapter.getCount() == 0) {
                // Passes true only when both requests failed, the same flag LoadPageTask passes
                // after a failed load; an empty but successful result gets false.
                activity.showEmptyState((managedBarsResult.code != 0) && (topicResult.code != 0));
            }
        }
    }

    @Override
    public boolean isRefreshAllowed()
    {
        boolean result = true;
        if (activity.isLoading) {
            result = false;
        } else {
            activity.showLoadingView();
            activity.isLoading = true;
        }
        return result;
    }

    @Override
    public boolean doRefresh() {
        topicResult = activity.helper.getHotThreads(activity.buddy.userId, 0);
        managedBarsResult = activity.helper.getTargetList();
        return true;
    }
}
