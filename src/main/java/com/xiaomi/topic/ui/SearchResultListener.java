/*
 * Drives a pull-to-refresh search for SearchResultActivity based on searchType. Type 0 loads
 * topics through getMibaList, and type 2 loads users through getUserList, each passing the key,
 * the current page and 40. isRefreshAllowed uses the activity's loading flag to reject overlapping
 * loads and resets the page to 0. doRefresh stores the result in a field, and onRefreshDone
 * applies it to the matching list and adapter, advances the page and clears loading. For other
 * searchType values, no fetch runs, and onRefreshDone only re-enables the footer and clears
 * loading.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.CommentItemList;

class SearchResultListener implements PullRefreshListener {
    /**
     * searchResult and topicResult carry results from doRefresh to onRefreshDone; each is written
     * only for its own searchType.
     */
    private ApiResult searchResult;
    private ApiResult topicResult;
    final SearchResultActivity activity;

    SearchResultListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullStart() {

    }

    @Override
    public boolean doRefresh() {
        // The method returns true even when the call failed; failure is judged from the result
        // code in onRefreshDone.
        if (activity.searchType == 0) {
            topicResult = activity.dataService.getMibaList(activity.searchKey,
                    (long) activity.page, 40);
        } else if (activity.searchType == 2) {
            searchResult = activity.dataService.getUserList(
                    activity.searchKey,
                    activity.page, 40);
        }
        return true;
    }

    @Override
    public boolean isRefreshAllowed() {
        if (!activity.loading) {
            // Every accepted refresh restarts at page 0, and loading stays set until the end of
            // onRefreshDone.
            activity.page = 0;
            activity.loading = true;
            activity.hideEmptyState();
            return true;
        }
        return false;
    }

    @Override
    public void onRefreshDone(boolean succ) {
        activity.footerView.setClickable(true);
        if (activity.searchType == 0) {
            if (topicResult.code == 0) {
                // After a successful first refresh, page goes from 0 to 1.
                activity.page++;

                // The list is replaced rather than extended, in line with the reset to page 0.
                activity.topicList.items.clear();
                activity.topicList.items.addAll(((CommentItemList) topicResult.data).items);
                activity.topicAdapter.notifyDataSetChanged();

                // A successful but empty result shows the empty state instead of the header.
                if (activity.topicList.items.size() == 0) {
                    activity.showEmptyState(true);
                } else {
                    activity.setHeaderVisible(true);
                }
            } else {
                activity.showEmptyState(true);
                // For topics, the server message comes first; otherwise network_problem is shown
                // when a network is reported available, and error_get_topic_list when it is not.
                if (topicResult.hasServerError()) {
                    Toast.makeText(activity.activity, topicResult.message,
                            Toast.LENGTH_SHORT).show();
                } else if (NetworkUtils.isNetworkAvailable(activity.activity)) {
                    Toast.makeText(activity.activity, R.string.network_problem,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity.activity,
                            R.string.error_get_topic_list, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else if (activity.searchType == 2) {
            if (searchResult.code == 0) {
                activity.headerCountView.setVisibility(View.VISIBLE);
                activity.page++;

                activity.buddyList.items.clear();
                activity.buddyList.items.addAll(((CommentItemList) searchResult.data).items);
                activity.buddyAdapter.notifyDataSetChanged();

                if (activity.buddyList.items.size() == 0) {
                    activity.showEmptyState(true);
                } else {
                    activity.setHeaderVisible(true);
                }
            } else {
                activity.showEmptyState(true);
                // For users, the network check comes first, and a server message, if any, follows
                // as a second toast, so one failure can show two toasts.
                if (NetworkUtils.isNetworkAvailable(activity.activity)) {
                    Toast.makeText(activity.activity, R.string.network_problem,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity.activity,
                            R.string.fetch_search_list_failed,
                            Toast.LENGTH_SHORT).show();
                }
                if (searchResult.hasServerError()) {
                    Toast.makeText(activity.activity, searchResult.message,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Cleared for every searchType, so isRefreshAllowed accepts the next refresh.
        activity.loading = false;
    }
}
