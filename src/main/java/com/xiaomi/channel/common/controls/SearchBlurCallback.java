/*
 * Receives the raw search response for GuideFindBlurActivity and merges it into the activity's
 * paged item list. A response whose query no longer matches the activity's searchText is dropped,
 * and message 1 is posted to the activity's handler instead. When the status is ok, pageNumber is
 * set to the total hit count, and the returned names are appended (the list is cleared first when
 * pageIndex is 0). pageIndex then advances and the adapter is refreshed. When the list stays empty
 * and actionType is 2, the tip view shows a no-result message whose click opens
 * UniversityNotFoundListener.
 */
package com.xiaomi.channel.common.controls;

import android.text.TextUtils;
import android.view.View;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchBlurCallback implements PickCallback {
    final GuideFindBlurActivity activity;

    SearchBlurCallback(GuideFindBlurActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPicked(String serverResult, String originQuery) {
        activity.hasMore = false;
        // Stale-response check, a case-insensitive compare of the current text with the query this
        // response answered. Example: the text changed from ab to abc while the ab request ran, so
        // these results are discarded.
        if (!activity.searchText.equalsIgnoreCase(originQuery)) {
            activity.handler.sendEmptyMessage(1);
            return;
        }
        try {
            if (TextUtils.isEmpty(serverResult)) {
                activity.loading = true;
                LogUtils.error("\u4e0b\u8f7d\u5b66\u6821\u5217\u8868\u8fd4\u56denull");
                return;
            }
            LogUtils.debug("\u6536\u5230\u7684\u5b66\u6821\u4fe1\u606f = " + serverResult);
            JSONObject json = new JSONObject(serverResult);
            if (json.has("S") && json.getString("S").equalsIgnoreCase("ok")) {
                JSONObject result = json.getJSONObject("R");
                // hits is the total across all pages. UniversityListAdapter compares items.size()
                // with this value to decide whether to add a footer row.
                activity.pageNumber = result.getInt("hits");
                activity.listFooter.setVisibility(View.VISIBLE);
                activity.tipView.setVisibility(View.GONE);
                activity.bottomTextView.setVisibility(View.VISIBLE);
                JSONArray names = result.getJSONArray("names");
                // pageIndex 0 marks the first page of a query, so old rows are replaced; later
                // pages append.
                if (activity.pageIndex == 0) {
                    activity.items.clear();
                }
                // pageIndex counts the names received so far for this query: two pages of 20 names
                // give 40.
                activity.pageIndex += names.length();
                int i = 0;
                while (i < names.length()) {
                    activity.items.add(names.getString(i));
                    i++;
                }
                activity.listAdapter.notifyDataSetChanged();
                if (activity.items.size() <= 0 && activity.actionType == 2) {
                    activity.tipView.setVisibility(View.VISIBLE);
                    activity.bottomTextView.setVisibility(View.GONE);
                    activity.departmentName = activity.searchInput.getText().toString();
                    activity.tipView.setText(activity.getString(StringRes.no_search_result_tip, new Object[]{activity.departmentName}));
                    activity.tipView.setOnClickListener(new UniversityNotFoundListener(this));
                    return;
                }
                return;
            }
            // Reached when the status is missing or not ok. The same no-result tip appears if the
            // list is still empty.
            if (activity.items.size() <= 0 && activity.actionType == 2) {
                activity.tipView.setVisibility(View.VISIBLE);
                activity.bottomTextView.setVisibility(View.GONE);
                activity.departmentName = activity.searchInput.getText().toString();
                activity.tipView.setText(activity.getString(StringRes.no_search_result_tip, new Object[]{activity.departmentName}));
                activity.tipView.setOnClickListener(new UniversityNotFoundListener(this));
            }
        } catch (JSONException e) {
            LogUtils.error("JSON\u8fd4\u56de\u5f02\u5e38\uff0c\u8f6c\u6362\u5931\u8d25!", e);
        } finally {
            // Runs on every exit from the try: empty body, JSON error or success. The stale-query
            // return above skips it, which leaves the spinner visible for the next search.
            activity.progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
