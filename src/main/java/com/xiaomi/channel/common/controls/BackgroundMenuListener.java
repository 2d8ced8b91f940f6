/*
 * On a click, logs a statistics event chosen by the activity's size type and then opens a
 * picture-source chooser dialog. BackgroundMenuItemListener handles the choice.
 */
package com.xiaomi.channel.common.controls;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.channel.common.ArrayRes;
import com.xiaomi.channel.common.utils.StatHelper;

class BackgroundMenuListener implements View.OnClickListener {
    final BackgroundSelectActivity activity;

    BackgroundMenuListener(BackgroundSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Size type 2 records event 2656; every other size type records 2659.
        StatHelper.recordEvent(activity, activity.sizeType == 2 ? 2656 : 2659);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(ArrayRes.picture_source_items, new BackgroundMenuItemListener(this));
        builder.show();
    }
}
