/*
 * Opens the lyrics file selector for a result, using the selector's REQUEST_CODE.
 * LyricsInputDialog.onActivityResult matches that same code to pick up the chosen file.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SelectLrcClickListener implements View.OnClickListener {

    final LyricsInputDialog owner;
    final Activity activity;

    SelectLrcClickListener(LyricsInputDialog owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, UserCustomLrcFileSelectorActivity.class);
        // The result goes to this activity, so the chosen file reaches the dialog only through its
        // onActivityResult.
        activity.startActivityForResult(intent, UserCustomLrcFileSelectorActivity.REQUEST_CODE);
    }
}
