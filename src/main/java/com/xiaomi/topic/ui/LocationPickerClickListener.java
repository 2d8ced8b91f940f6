/*
 * Acts on the location field by state. In state 3 it starts locating again. In state 2 it opens
 * SelectLocationActivity with the current address, city and location, using
 * SelectLocationActivity.defaultCount as the request code. A click in any other state is ignored.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

/**
 * Click listener for location picker in create topic activity
 */
class LocationPickerClickListener implements View.OnClickListener {
    private final CreateTopicActivity activity;

    LocationPickerClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.locationState == 3) {
            this.activity.startLocating();
        } else if (this.activity.locationState == 2) {
            Intent intent = new Intent(this.activity, SelectLocationActivity.class);
            intent.putExtra("address", this.activity.address);
            intent.putExtra("city", this.activity.extraText);
            intent.putExtra("location", this.activity.location);
            this.activity.startActivityForResult(intent, SelectLocationActivity.defaultCount);
        }
    }
}
