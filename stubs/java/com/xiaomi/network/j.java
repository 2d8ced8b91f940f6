// Stands in for the obfuscated HTTP-get callback interface of the maker's host-fallback library.
package com.xiaomi.network;

public interface j {
    String a(String url);
}
