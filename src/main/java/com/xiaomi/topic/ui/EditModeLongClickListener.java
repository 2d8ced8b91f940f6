/*
 * Attached by FriendlyBarGridAdapter only to the logos of real bars when the user can edit, and it
 * reaches the activity through the adapter's activity field.
 */
package com.xiaomi.topic.ui;

import android.view.View;

/**
 * A long press enters select mode if not already in it. It always consumes the event, so no click
 * follows.
 */
class EditModeLongClickListener implements View.OnLongClickListener {
    final FriendlyBarGridAdapter owner;

    EditModeLongClickListener(FriendlyBarGridAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!this.owner.activity.editing) {
            this.owner.activity.enterEditMode();
        }
        return true;
    }

}
