// Stands in for the obfuscated name of the maker's host-fallback manager; see HostManager.
package com.xiaomi.network;

import android.content.Context;

public class e {
    public static HostManager a() {
        return HostManager.getInstance();
    }

    public static void a(Context context, Object unused, j httpGetter, String accountId) {
        HostManager.init(context, unused, httpGetter, accountId);
    }
}
