/*
 * Debounces typing in the search box of GuideFindBlurActivity. Each change cancels any pending
 * search message and resets the list and paging state. For non-empty text it stores the text and
 * schedules handler message 1 one second later.
 */
package com.xiaomi.channel.common.controls;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final GuideFindBlurActivity activity;
    public int pendingCount = 0;

    SearchTextWatcher(GuideFindBlurActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Removing message 1 first means only the last edit within a second triggers a search. For
        // example, typing abc quickly leaves one message, for abc.
        this.activity.handler.removeMessages(1);
        this.activity.items.clear();
        this.activity.pageNumber = 0;
        this.activity.loading = false;
        this.activity.listAdapter.notifyDataSetChanged();
        this.activity.listFooter.setVisibility(View.GONE);
        // Cleared input stops here, with the spinner hidden and nothing queued.
        if (TextUtils.isEmpty(charSequence)) {
            this.activity.progressBar.setVisibility(View.INVISIBLE);
            return;
        }
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.searchText = charSequence.toString();
        this.activity.pageIndex = 0;
        this.activity.handler.sendEmptyMessageDelayed(1, 1000);
    }
}
