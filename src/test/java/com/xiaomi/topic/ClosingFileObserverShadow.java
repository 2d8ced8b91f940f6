/*
 * Records every FileObserver shadow built through either constructor in a static list. Closer runs
 * as each test sets up its application: it stops those observers, closes their WatchService, and
 * empties the list. The list is the only link between tests and holds only the observers made
 * since the last setup.
 */
package com.xiaomi.topic;

import android.os.FileObserver;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowFileObserver;

/**
 * Robolectric's FileObserver shadow opens an inotify instance for each observer and never closes
 * it. The app's caches watch their folders for the application's whole life and every test starts
 * a new application, so one test run would use up the user's inotify instances (128 by default).
 * This shadow (robolectric.properties) keeps the observers, and its Closer (META-INF/services)
 * closes those of the earlier tests when the next test sets up.
 */
@Implements(FileObserver.class)
public class ClosingFileObserverShadow extends ShadowFileObserver {
    /**
     * Static so it outlives each test's application; only Closer clears it.
     */
    private static final List<ClosingFileObserverShadow> observers = new ArrayList<>();

    @Override
    @Implementation
    protected void __constructor__(String path, int mask) {
        // The observer is recorded only after the superclass constructor has run, so the kept
        // shadow is fully built.
        super.__constructor__(path, mask);
        observers.add(this);
    }

    @Override
    @Implementation
    protected void __constructor__(List<File> files, int mask) {
        super.__constructor__(files, mask);
        observers.add(this);
    }

    public static class Closer implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            // Closing ends each watcher thread with ClosedWatchServiceException: quietly, not
            // through the crash handler that an earlier test's application installed.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // The handler is replaced before closing, because the watcher threads end by
                // throwing once their service is closed.
                if (t.getName().equals("ShadowFileObserver")) t.setUncaughtExceptionHandler((thread, e) -> { });
            }
            try {
                // The watch service field is private to ShadowFileObserver, so it is read by
                // reflection; any failure here surfaces as a RuntimeException during setup.
                Field service = ShadowFileObserver.class.getDeclaredField("watchService");
                service.setAccessible(true);
                for (ClosingFileObserverShadow observer : observers) {
                    observer.stopWatching();
                    ((WatchService) service.get(observer)).close();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            observers.clear();
        }
    }
}
