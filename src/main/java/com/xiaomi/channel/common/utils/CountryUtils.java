/*
 * Lazily builds one shared list of AreaCodeInfo entries from a fixed table, then answers lookups
 * by ISO code, name or phone prefix. Each lookup scans that list in table order, and all of them
 * go through getCountries, so the list is built once on first use.
 */
package com.xiaomi.channel.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryUtils {
    /**
     * Flat pairs of an ISO code followed by its dial code; the length must stay even because
     * getCountries reads TABLE[i + 1].
     */
    private static final String[] TABLE = {"CN", "86", "HK", "852", "MO", "853", "TW", "886", "US", "1", "CA", "1",
            "GB", "44", "FR", "33", "DE", "49", "IT", "39", "ES", "34", "RU", "7", "JP", "81", "KR", "82", "SG", "65",
            "MY", "60", "TH", "66", "VN", "84", "IN", "91", "AU", "61", "NZ", "64", "BR", "55"};
    private static List<AreaCodeInfo> countries;

    /**
     * Synchronized so concurrent first calls build the list only once; the same mutable list is
     * returned every time.
     */
    public static synchronized List<AreaCodeInfo> getCountries() {
        if (countries == null) {
            countries = new ArrayList<AreaCodeInfo>();
            for (int i = 0; i < TABLE.length; i += 2) {
                countries.add(new AreaCodeInfo(TABLE[i], TABLE[i + 1]));
            }
        }
        return countries;
    }

    public static AreaCodeInfo findByIso(String iso) {
        for (AreaCodeInfo info : getCountries()) {
            // "cn" matches "CN"; a null iso never matches, so the result is null.
            if (info.iso.equalsIgnoreCase(iso)) {
                return info;
            }
        }
        return null;
    }

    public static AreaCodeInfo findByName(String name) {
        for (AreaCodeInfo info : getCountries()) {
            if (info.name.equals(name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Keeps the longest dial code whose "+" prefix starts the phone. On a tie the earlier entry
     * wins, so "+14165550000" gives US, not CA. A number without a leading "+" gives null, and a
     * null phone throws NullPointerException.
     */
    public static AreaCodeInfo findByPhone(String phone) {
        AreaCodeInfo best = null;
        for (AreaCodeInfo info : getCountries()) {
            if (phone.startsWith("+" + info.dialCode) && (best == null || info.dialCode.length() > best.dialCode.length())) {
                best = info;
            }
        }
        return best;
    }

    static String region(String iso) {
        // A null iso falls back to the default locale's country.
        return iso == null ? Locale.getDefault().getCountry() : iso.toUpperCase(Locale.US);
    }
}
