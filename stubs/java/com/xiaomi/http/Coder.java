// Stands in for the maker's in-house codec helper com.xiaomi.http.Coder: Base64 encoding through
// android.util.Base64.
package com.xiaomi.http;

import android.util.Base64;

public class Coder {
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
