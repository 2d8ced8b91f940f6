/*
 * Sets external storage to mounted before each test's application is set up, so the application's
 * start finds a mounted card.
 */
package com.xiaomi.topic;

import android.os.Environment;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

/** The device the application starts on has its storage card mounted, as the start-up expects. */
public class MountedStoragePlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }
}
