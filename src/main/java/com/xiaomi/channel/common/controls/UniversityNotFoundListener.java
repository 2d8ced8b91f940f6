/*
 * Handles clicks on the no-result tip of GuideFindBlurActivity. It shows a complete-details dialog
 * whose OK button runs StartDetailsListener and whose Cancel button only closes it. The
 * SearchBlurCallback is kept so that listener can reach the activity.
 */
package com.xiaomi.channel.common.controls;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.channel.common.StringRes;

class UniversityNotFoundListener implements View.OnClickListener {
    final SearchBlurCallback parentCallback;

    UniversityNotFoundListener(SearchBlurCallback callback) {
        this.parentCallback = callback;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.parentCallback.activity);
        builder.setTitle(StringRes.complete_details_title);
        builder.setMessage(StringRes.complete_details_message);
        builder.setNegativeButton(StringRes.cancel, null);
        builder.setPositiveButton(StringRes.ok, new StartDetailsListener(this));
        builder.show();
    }
}
