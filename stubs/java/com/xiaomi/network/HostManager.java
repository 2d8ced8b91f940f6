// Stands in for the maker's in-house host-fallback manager (also called by its obfuscated name
// com.xiaomi.network.e): it knows no fallback hosts, so every URL goes to its own host, and it
// reports the network up.
package com.xiaomi.network;

import android.content.Context;

public class HostManager {
    private static HostManager instance = new HostManager();

    public static HostManager getInstance() {
        return instance;
    }

    public static void init(Context context, Object unused, j httpGetter, String accountId) {
    }

    public static boolean isNetworkAvailable(Context context) {
        return true;
    }

    public Fallback getFallback(String url) {
        return null;
    }

    public void onHostChanged() {
    }

    public void f() {
    }

    public String d() {
        return "no fallback hosts";
    }
}
