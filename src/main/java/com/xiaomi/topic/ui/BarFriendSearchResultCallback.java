/*
 * Applies one page of bar friend search results to the activity and puts its list, footer, empty
 * state and error toasts in step with the outcome. On success a non-empty page is appended and
 * advances pageIndex; an empty page marks the search as finished. The searching flag is always
 * reset here, so another page can be requested afterwards.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.CommentItemList;

class BarFriendSearchResultCallback implements TaskResultCallback {
	final BarFriendSearchActivity activity;

	BarFriendSearchResultCallback (BarFriendSearchActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(ApiResult result) {
		boolean finished = false;

		// A code of 0 means success; any other code leaves the existing results untouched and ends
		// in an error toast.
		if (result.code == 0) {
			// If this is not a blank page, go to next page.
			if (!((CommentItemList) result.data).items.isEmpty()) {
				// pageIndex only advances when items arrived, so an empty page does not skip a
				// page on the next request.
				activity.pageIndex ++;
				activity.searchResults.items.addAll(((CommentItemList)result.data).items);
				activity.searchResults.total = ((CommentItemList)result.data).total;
				activity.adapter.notifyDataSetChanged();
			}
			activity.updateHeader();
			// An empty page is taken to mean the end of the results, and the footer stops offering
			// more.
			finished = ((CommentItemList)result.data).items.isEmpty();
		}

		activity.searching = false;
		activity.footerView.setClickable(true);

		activity.setFooterState(activity.footerView, false, finished);
		// With no results at all, the empty state is shown, flagged as an error when the request
		// failed.
		if (activity.searchResults.items.size() == 0) {
			activity.showEmptyState(result.code != 0);
		} else {
			activity.showResultsWithFooter();
		}

		if (result.code != 0) {
			// A server error shows the server's own message; any other failure shows a generic
			// text.
			if (result.hasServerError()) {
				Toast.makeText(activity.activity, result.message, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.activity, R.string.fetch_search_list_failed, Toast.LENGTH_SHORT)
						.show();
			}
		}
		activity.adapter.notifyDataSetChanged();
	}
}
