/*
 * Closes the activity it was given when clicked, without setting a result.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.view.View;

/** The back button of the background picker: closes it. */
class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
