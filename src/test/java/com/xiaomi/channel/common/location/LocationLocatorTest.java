/*
 * Robolectric tests for LocationLocator that enable providers on a shadow LocationManager, feed it
 * simulated fixes and record every callback into one string. Each callback appends a
 * ";"-terminated entry, so a single assertEquals checks both what was reported and how many times.
 * The tests cover a network fix, a GPS fix and the failure path: after a timeout when only the
 * network provider is enabled, and right away when neither provider is.
 */
package com.xiaomi.channel.common.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.data.AppState;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class LocationLocatorTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private ShadowLocationManager locationManager;
    /**
     * Accumulates callback entries across the whole test, so a second failure shows up as
     * "failed;failed;".
     */
    private final StringBuilder events = new StringBuilder();
    private final LocationCallback callback = new LocationCallback() {
        @Override
        public void onAllMethodsFailed() {
            events.append("failed;");
        }

        @Override
        public void onLocationUpdated(double latitude, double longitude, String source) {
            events.append(latitude).append(',').append(longitude).append(',').append(source).append(';');
        }
    };

    @Before
    public void setUp() {
        // Both location permissions are granted so the locator can register with either provider.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Builds a fix stamped with the current wall time and elapsed realtime, so it counts as a
     * fresh fix and not a stale one.
     */
    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void reportsTheFixOfTheLocationManager() {
        // Only the network provider is enabled here, and GPS is turned off on the locator too.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationLocator locator = new LocationLocator(context);
        locator.setUseGps(false);
        locator.requestLocation(callback);
        locationManager.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 39.5, 116.25));
        // Draining the main looper delivers the simulated fix to the locator's listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("39.5,116.25,g;", events.toString());
        // A reported fix also writes its latitude into AppState.
        assertEquals(39.5, AppState.unusedLatitude, 0.0);
        // A second fix from the same provider must not produce another entry: the request ends
        // after its first report.
        locationManager.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 1, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("once: later fixes are not reported", "39.5,116.25,g;", events.toString());
    }

    @Test
    public void aGpsFixIsTaggedAsGps() {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        new LocationLocator(context).startLocating(callback);
        // A fix from the GPS provider is reported with source "b", against "g" for the network fix
        // above; the doubles print as "10.0,20.0".
        locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, 10, 20));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10.0,20.0,b;", events.toString());
    }

    @Test
    public void failsOnceEveryMethodFailedAndShowsAToastOnlyWhenStartedForIt() {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationLocator locator = new LocationLocator(context);
        // With a 5000 ms timeout and no fix arriving, nothing is reported until the clock passes
        // five seconds.
        locator.setTimeout(5000);
        locator.startLocating(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", events.toString());
        // Advancing six seconds crosses the five-second timeout, so the failure callback fires
        // exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("failed;", events.toString());
        // startLocating shows a toast on failure.
        assertTrue(ShadowToast.getLatestToast() != null);

        ShadowToast.reset();
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LocationLocator quiet = new LocationLocator(context);
        quiet.setUseGps(false);
        // With no provider enabled and GPS turned off, requestLocation fails at once, before any
        // looper idle, and shows no toast.
        quiet.requestLocation(callback);
        assertEquals("failed;failed;", events.toString());
        assertEquals(null, ShadowToast.getLatestToast());
    }
}
