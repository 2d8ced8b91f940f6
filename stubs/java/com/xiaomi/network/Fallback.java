// Stands in for the maker's per-host fallback entry (HostFallback / obfuscated b): the URLs to try
// for a request and the scoring of each attempt. HostManager hands none out.
package com.xiaomi.network;

import java.net.MalformedURLException;
import java.util.ArrayList;

public class Fallback {
    public ArrayList<String> getUrls(String url) throws MalformedURLException {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(url);
        return urls;
    }

    public void recordSuccess(String url, long rt, long tx) {
    }

    public void recordFailure(String url, long rt, long tx) {
    }
}
