package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.R;

/**
 * Toggles the image info panel and the path label together, then refreshes the info.
 */
class ImageInfoToggleListener implements View.OnClickListener {
    final PostImageViewActivity activity;

    ImageInfoToggleListener(PostImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View info = this.activity.findViewById(R.id.image_info);
        if (info.getVisibility() == 8) {
            info.setVisibility(0);
            this.activity.imagePath.setVisibility(0);
        } else {
            info.setVisibility(8);
            // The path uses INVISIBLE (4) rather than GONE, so the layout keeps its space.
            this.activity.imagePath.setVisibility(4);
        }
        this.activity.showImageInfo();
    }
}
