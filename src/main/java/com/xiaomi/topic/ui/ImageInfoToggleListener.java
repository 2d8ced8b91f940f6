/*
 * Shows or hides the image info panel and the path label together on each tap. The panel's current
 * visibility serves as the toggle state, and showImageInfo runs afterwards.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.R;

class ImageInfoToggleListener implements View.OnClickListener {
    final PostImageViewActivity activity;

    ImageInfoToggleListener(PostImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View info = this.activity.findViewById(R.id.image_info);
        if (info.getVisibility() == View.GONE) {
            info.setVisibility(View.VISIBLE);
            this.activity.imagePath.setVisibility(View.VISIBLE);
        } else {
            info.setVisibility(View.GONE);
            // The path uses INVISIBLE rather than GONE, so the layout keeps its space.
            this.activity.imagePath.setVisibility(View.INVISIBLE);
        }
        // This runs in both branches, after the visibilities have changed.
        this.activity.showImageInfo();
    }
}
