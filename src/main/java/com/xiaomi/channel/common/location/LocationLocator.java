/*
 * Starts one or two location providers at once for a caller's callback, and offers reverse
 * geocoding of fixed coordinates. locate builds fresh LocationMethods, GPS first when it is
 * enabled and network always, and starts each one with a single shared LocationResultListener and
 * the configured timeout. The address helpers geocode AppState.unusedLatitude and
 * AppState.unusedLongitude, not a fix found by the methods.
 */
package com.xiaomi.channel.common.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;

import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;
import java.util.List;

public class LocationLocator {
    /**
     * Used both to build the LocationMethods and to create the Geocoder.
     */
    final Context context;
    /**
     * Replaced on every locate call; methods from an earlier call are not cancelled here.
     */
    LocationMethod[] methods;
    LocationMethod lastMethod;
    int methodIndex;
    boolean showToast;
    LocationCallback callback;
    /**
     * In milliseconds, as each method hands it to Handler.postDelayed, so 30000 gives each
     * provider 30 seconds.
     */
    private long timeout = 30000;
    /**
     * Read only when locate builds the method list, so a change takes effect on the next start.
     */
    private boolean useGps = true;

    public LocationLocator(Context context) {
        this.context = context;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setUseGps(boolean useGps) {
        this.useGps = useGps;
    }

    public void startLocating(LocationCallback callback) {
        // The two entry points differ only in the showToast flag.
        showToast = true;
        locate(callback);
    }

    public void requestLocation(LocationCallback callback) {
        showToast = false;
        locate(callback);
    }

    private void locate(LocationCallback callback) {
        this.callback = callback;
        // Reset so a new search starts from the first method.
        methodIndex = 0;
        LocationMethod network = new LocationMethod(context, LocationManager.NETWORK_PROVIDER);
        // With GPS on, the array holds GPS and then network; otherwise it holds network alone.
        methods = useGps ? new LocationMethod[]{new GpsLocationMethod(context), network} : new LocationMethod[]{network};
        LocationResultListener listener = new LocationResultListener(this);
        for (LocationMethod method : methods) {
            // A missing manager or a disabled provider reports an error from inside start, so the
            // listener may hear an error before the later methods have started.
            method.start(listener, timeout);
        }
    }

    private Address lookupAddress() {
        try {
            // Asks for at most one result; a null or empty list gives null.
            List<Address> addresses = new Geocoder(context).getFromLocation(AppState.unusedLatitude, AppState.unusedLongitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            LogUtils.error(e);
            return null;
        } catch (IllegalArgumentException e) {
            LogUtils.error(e);
            return null;
        }
    }

    public String getAddress() {
        Address address = lookupAddress();
        if (address == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        // getMaxAddressLineIndex is inclusive and is -1 when there are no lines, in which case the
        // result is an empty string. The lines are joined with no separator.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(address.getAddressLine(i));
        }
        return text.toString();
    }

    public String getCity() {
        Address address = lookupAddress();
        return address == null ? null : address.getLocality();
    }
}
