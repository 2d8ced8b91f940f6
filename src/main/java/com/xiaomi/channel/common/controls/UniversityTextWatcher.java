/*
 * Attached to UniversitySearchView's input, it resets the owner's shared search state on every
 * change and arms message 1 on the owner's handler, which turns it into the actual query. Only
 * onTextChanged acts; the other two callbacks are empty.
 */
package com.xiaomi.channel.common.controls;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Restarts the delayed search on every edit, so typing quickly runs only one query.
 */
class UniversityTextWatcher implements TextWatcher {
    UniversityTextWatcher(UniversitySearchView v) {
        this.owner = v;
        this.counter = 0;
    }

    @Override
    public void afterTextChanged(Editable text) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cancels any query still pending and clears the old results and paging state before a new
        // one is scheduled.
        owner.handler.removeMessages(1);
        owner.results.clear();
        owner.totalHits = 0;
        owner.endReached = false;
        // Notifying right after clearing lets the list drop the old rows at once rather than on
        // the next result.
        owner.adapter.notifyDataSetChanged();
        owner.searchBar.setVisibility(View.GONE);
        owner.emptyView.setVisibility(View.GONE);

        // With text, the query is kept and paging restarts at offset 0.
        if (!TextUtils.isEmpty(s)) {
            owner.progressBar.setVisibility(View.VISIBLE);
            // query and offset are set before the message is armed, so both are in place whenever
            // it fires.
            owner.query = s.toString();
            owner.offset = 0;
            // run the query after a one second delay
            owner.handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            // INVISIBLE rather than GONE keeps the spinner's space in the layout.
            owner.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public int counter;
    final UniversitySearchView owner;
}
