/*
 * Turns a located position into text off the main thread. doInBackground stores the locator's
 * address and city on the activity as address and extraText. onPostExecute then sets location
 * state 2 when an address was found, and 3 when it is empty or null.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

/**
 * Task for location address and city retrieval
 */
class LocationAddressTask extends AsyncTask<Void, Void, Void> {
    private final TopicLocationListener listener;

    LocationAddressTask(TopicLocationListener listener) {
        this.listener = listener;
    }

    protected Void fetchAddress(Void... voids) {
        // These fields are written on the background thread and read in onPostExecute after the
        // background step completes.
        this.listener.activity.address = this.listener.locator.getAddress(); // Get address from coordinates
        this.listener.activity.extraText = this.listener.locator.getCity();
        return null;
    }

    protected void onAddressFetched(Void aVoid) {
        if (!TextUtils.isEmpty(this.listener.activity.address)) {
            this.listener.activity.setLocationState(2);
        } else {
            this.listener.activity.setLocationState(3);
        }
        super.onPostExecute(aVoid);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return fetchAddress(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onAddressFetched(aVoid);
    }
}
