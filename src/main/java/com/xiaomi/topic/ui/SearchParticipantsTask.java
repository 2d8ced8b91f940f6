/*
 * Fetches one 20-item page of members that match the activity's search keyword, in the background.
 * The first page switches the screen into search mode: it saves the normal member list, sets
 * searching, relabels the button to cancel, disables pull refresh and clears the list. Later pages
 * append. On failure it only toasts and may show the empty state, leaving the search mode
 * unchanged.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.CommentItemList;

import java.util.List;

class SearchParticipantsTask extends AsyncTask<Void, Void, ApiResult> {

    final ParticipantActivity activity;
    final int page;

    SearchParticipantsTask(ParticipantActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        activity.showListView();
    }

    private int getOffset() {
        // Page 3 gives offset 60, so with limit 20 items 60 through 79 are requested.
        return page * 20;
    }

    protected ApiResult searchInBackground(Void... params) {
        return activity.helper.getMemberList(activity.searchKeyword, getOffset(), 20, activity.topic.id);
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return searchInBackground(params);
    }

    protected void onSearchResult(ApiResult result) {
        boolean shouldUpdateFooter = false;
        activity.isLoading = false;
        List resultItems = null;
        if (result.code != 0) {
            if (result.hasServerError()) {
                Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
            } else {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity.getApplicationContext(), R.string.toast_search_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
                }
            }
            if (activity.members.isEmpty()) {
                activity.showEmptyState(true);
            }
        } else {
            // Search results arrive as a CommentItemList rather than a bare list.
            resultItems = ((CommentItemList) result.data).items;
            if (page == 0) {
                if (resultItems.isEmpty()) {
                    Toast.makeText(activity.getApplicationContext(), R.string.toast_search_noresult, Toast.LENGTH_SHORT).show();
                }

                // Saved before the clear below so the pre-search list is kept.
                activity.saveMembers();

                //switch to search state
                activity.searching = true;
                activity.searchButton.setText(R.string.cancel);

                activity.members.clear();
                activity.listView.setPullEnabled(false);
            }
            activity.searchPage = page;
            activity.members.addAll(resultItems);

            // Fewer than 20 items ends paging. For example, 7 results end the list, while exactly
            // 20 keep paging.
            if (resultItems.size() < 20 || resultItems.isEmpty()) {
                shouldUpdateFooter = true;
            }

            activity.adapter.notifyDataSetChanged();

            if (page == 0) {
                // Scrolls to the top so a new search is seen from its first result.
                activity.listView.setSelection(0);
            }
            if (activity.members.isEmpty()) {
                activity.showEmptyState(false);
            }
        }

        activity.updateFooter(activity.isLoading, shouldUpdateFooter);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onSearchResult(result);
    }
}
