/*
 * Handles a school-search response for UniversitySearchView and keeps the view's results, offset
 * and totalHits in step. It clears loading and drops any response whose query no longer matches
 * the view's current query, posting handler message 1 instead. When the status is ok, it appends
 * the names and advances offset. An empty list switches to the empty view, whose message lets the
 * user report the typed name through ReportUniversityListener. Otherwise the search bar is shown,
 * and the adapter is notified either way.
 */
package com.xiaomi.channel.common.controls;

import android.text.TextUtils;
import android.view.View;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResultCallback implements PickCallback {
    final UniversitySearchView view;

    SearchResultCallback(UniversitySearchView view) {
        this.view = view;
    }

    @Override
    public void onPicked(String response, String university) {
        this.view.loading = false;
        // This return happens before the try, so the finally block below does not hide the
        // progress bar on this path.
        if (!this.view.query.equalsIgnoreCase(university)) {
            this.view.handler.sendEmptyMessage(1);
            return;
        }
        try {
            if (TextUtils.isEmpty(response)) {
                // A null or empty body sets endReached and returns; the finally block still hides
                // the spinner.
                this.view.endReached = true;
                LogUtils.error("\u4e0b\u8f7d\u5b66\u6821\u5217\u8868\u8fd4\u56denull");
                return;
            }
            LogUtils.debug("\u6536\u5230\u7684\u5b66\u6821\u4fe1\u606f = " + response);
            JSONObject json = new JSONObject(response);
            if (json.has("S") && json.getString("S").equalsIgnoreCase("ok")) {
                JSONObject result = json.getJSONObject("R");
                this.view.totalHits = result.getInt("hits");
                this.view.searchBar.setVisibility(View.VISIBLE);
                JSONArray universities = result.getJSONArray("names");
                int i;
                // offset 0 means the first page of a query, so previous results are discarded.
                // offset then grows by the page size, for example from 0 to 15 after a page of 15
                // names.
                if (this.view.offset == 0) {
                    this.view.results.clear();
                }
                this.view.offset += universities.length();
                for (i = 0; i < universities.length(); i++) {
                    this.view.results.add(universities.getString(i));
                }
                // Emptiness is checked on the accumulated list, not on this page, so an empty
                // later page keeps the rows already shown.
                if (this.view.results.size() <= 0) {
                    this.view.searchBar.setVisibility(View.GONE);
                    this.view.emptyView.setVisibility(View.VISIBLE);
                    String typedName = this.view.searchInput.getText().toString();
                    this.view.emptyMessage.setText(this.view.activity.getString(StringRes.no_search_result_tip, new Object[]{typedName}));
                    // The listener captures the text typed at this moment, not whatever the input
                    // holds later.
                    this.view.emptyMessage.setOnClickListener(new ReportUniversityListener(this, typedName));
                } else {
                    this.view.searchBar.setVisibility(View.VISIBLE);
                    this.view.emptyView.setVisibility(View.GONE);
                }
                this.view.adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            LogUtils.error("JSON\u8fd4\u56de\u5f02\u5e38\uff0c\u8f6c\u6362\u5931\u8d25!", e);
        } finally {
            this.view.progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
