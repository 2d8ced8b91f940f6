/*
 * Gives tests in this package the Robolectric application through one static call.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

final class RuntimeEnvironmentHolder {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
