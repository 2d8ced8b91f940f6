package com.xiaomi.channel.common.sns;

import com.xiaomi.channel.common.CoreTestApplication;

public class SnsTestApplication extends CoreTestApplication {
    @Override
    public String getBaseUrl() {
        return "app-key";
    }

    @Override
    public String getOptionalKey() {
        return "app-secret";
    }
}
