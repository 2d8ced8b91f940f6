/*
 * Test application that returns a fixed app key for Robolectric runs.
 */
package com.xiaomi.channel.common;

public class CoreTestApplication extends CommonApplication {
    @Override
    public String getAppKey() {
        return "test-app";
    }
}
