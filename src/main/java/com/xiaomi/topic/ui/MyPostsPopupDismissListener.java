/*
 * When the popup is dismissed, resets the classify_arrow image to the dropdown icon, looking the
 * view up again on each dismissal.
 */
package com.xiaomi.topic.ui;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.xiaomi.topic.R;

class MyPostsPopupDismissListener implements PopupWindow.OnDismissListener {
    final MyPostsActivity host;

    MyPostsPopupDismissListener(MyPostsActivity host) {
        this.host = host;
    }

    @Override
    public void onDismiss() {
        ImageView classifyArrow = (ImageView) host.findViewById(R.id.classify_arrow);
        classifyArrow.setImageResource(R.drawable.ico_dropdown_popularity);
    }
}
