/*
 * Reacts to edits in the recipients box by filtering the friend list and rebuilding the
 * selected-id set from the recipients now in the box.
 */
package com.xiaomi.topic.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.List;

class BuddySearchWatcher implements TextWatcher {
    final BuddySelectActivity activity;

    BuddySearchWatcher(BuddySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = this.activity.recipientsEditor.getQuery();
        if (TextUtils.isEmpty(text)) {
            // The filtering flag means the full list is copied back once when the query is
            // cleared, not on every later edit that leaves the query empty.
            if (this.activity.filtering) {
                this.activity.filtering = false;
                this.activity.filteredBuddies.clear();
                this.activity.filteredBuddies.addAll(this.activity.allBuddies);
            }
        } else {
            this.activity.filtering = true;
            this.activity.filterBuddies(text);
        }
        // The selection is rebuilt from scratch on each edit. A recipient id that is not a decimal
        // long makes parseLong throw.
        this.activity.selectedIds.clear();
        for (String recipient : this.activity.recipientsEditor.getRecipientIds()) {
            this.activity.selectedIds.add(Long.parseLong(recipient));
        }
        this.activity.updateConfirmButton();
        this.activity.adapter.notifyDataSetChanged();
        // Load state is reset to 1 after every edit, before the footer is redrawn.
        this.activity.loadState = 1;
        this.activity.updateFooter();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
