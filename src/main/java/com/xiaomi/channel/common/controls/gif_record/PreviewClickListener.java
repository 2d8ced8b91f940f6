/*
 * Opens the preview activity for a result when at least two frames are selected in the grid. With
 * fewer, it shows a short toast from the minimum-frames hint string, passing 2 as its argument.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;

class PreviewClickListener implements View.OnClickListener {
    final GIFManagementGridActivity activity;

    PreviewClickListener(GIFManagementGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.state.selectedCount >= 2) {
            Intent intent = new Intent(activity.context, GIFPreviewActivity.class);
            activity.startActivityForResult(intent, 0);
        } else {
            Toast.makeText(activity.context, activity.context.getString(StringRes.minFramesHint, 2), Toast.LENGTH_SHORT).show();
        }
    }
}
