/*
 * Opens PreviewBackgroundActivity for a tapped grid item and waits for its result with request
 * code 0. It passes the activity's current tab, the tapped position, the size type and the current
 * background path.
 */
package com.xiaomi.channel.common.controls;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class BackgroundItemClickListener implements AdapterView.OnItemClickListener {
    final BackgroundSelectActivity activity;

    BackgroundItemClickListener(BackgroundSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(activity, PreviewBackgroundActivity.class);
        intent.putExtra("extra_current_tab", activity.tabMode);
        // The position only makes sense together with extra_current_tab, because the grid's
        // adapter switches between the local and online lists.
        intent.putExtra("extra_current_index", position);
        intent.putExtra("extra_current_size_type", activity.sizeType);
        intent.putExtra("extra_current_bkg_path", activity.currentPath);
        activity.startActivityForResult(intent, 0);
    }
}
