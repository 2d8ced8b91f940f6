/*
 * Wraps one LocationManager provider as a single search with a timeout. start asks for continuous
 * updates on the main looper and posts itself to fire when the timeout ends. Each fix goes to the
 * listener while the search is active, and either the timeout or cancel stops the updates. The
 * active flag keeps the timeout, fixes and cancel from acting after the search has ended.
 */
package com.xiaomi.channel.common.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

class LocationMethod implements android.location.LocationListener, Runnable {
    private final LocationManager manager;
    private final String provider;
    /**
     * A main-looper handler, so the timeout runs on the main thread, just like the updates.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationListener listener;
    /**
     * True between a successful start and either cancel or the timeout.
     */
    private boolean active;

    LocationMethod(Context context, String provider) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.provider = provider;
    }

    String getName() {
        return provider;
    }

    void start(LocationListener listener, long timeout) {
        // Stored before the provider check so that the immediate error callback has a listener.
        this.listener = listener;
        // A null LocationManager or a disabled provider fails at once and synchronously, and the
        // method is never marked active.
        if (manager == null || !manager.isProviderEnabled(provider)) {
            listener.onLocationError(this);
            return;
        }
        active = true;
        // minTime 0 and minDistance 0 ask for every update the provider gives.
        manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        handler.postDelayed(this, timeout);
    }

    void cancel() {
        // Guarded, so repeat calls and calls after a failed start do nothing; this also keeps
        // removeUpdates from running on a null manager.
        if (active) {
            active = false;
            handler.removeCallbacks(this);
            manager.removeUpdates(this);
        }
    }

    @Override
    public void run() {
        // A timeout that fires after cancel does nothing; otherwise the search is stopped before
        // the error is reported.
        if (active) {
            cancel();
            listener.onLocationError(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix does not end the search, so updates keep arriving until cancel is called.
        if (active) {
            listener.onLocationFound(location, this);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
