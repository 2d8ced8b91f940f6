/*
 * Opens the encoding activity for a result when the state has at least two selected frames. With
 * fewer, it shows a short toast built from the minimum-frames hint string, passing 2 as its
 * argument.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;

class EncodeClickListener implements View.OnClickListener {
    final GIFPreviewActivity activity;

    EncodeClickListener(GIFPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.state.selectedCount >= 2) {
            Intent intent = new Intent(activity, GIFEncodingActivity.class);
            activity.startActivityForResult(intent, 0);
        } else {
            Toast.makeText(activity.context, activity.context.getString(StringRes.minFramesHint, 2), Toast.LENGTH_SHORT).show();
        }
    }
}
