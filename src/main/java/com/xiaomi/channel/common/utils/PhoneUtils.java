/*
 * Country lookups and phone-number formatting, all delegated to CountryUtils and NetworkUtils.
 * formatNumber does the real work. It strips the raw number with
 * NetworkUtils.normalizePhoneNumber, then formats it to E.164 against a region derived from the
 * context. formatPhoneNumber and normalizePhoneNumber only wrap it.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneUtils {
    public static List<String> getCountryNames() {
        List<String> names = new ArrayList<String>();
        for (CountryInfo info : CountryUtils.getCountries()) {
            names.add(info.name);
        }
        return names;
    }

    public static String getRegionCode(String countryName) {
        CountryInfo info = CountryUtils.findByName(countryName);
        return info == null ? null : info.iso;
    }

    public static CountryInfo getCountryInfo(String region) {
        return CountryUtils.findByIso(region);
    }

    /**
     * A leading "+" marks a dialable number, so "+86..." goes to findByPhone. Anything else, null
     * included, is treated as an ISO code.
     */
    public static CountryCode getCountryCode(String isoOrPhone) {
        if (isoOrPhone != null && isoOrPhone.startsWith("+")) {
            return CountryUtils.findByPhone(isoOrPhone);
        }
        return CountryUtils.findByIso(isoOrPhone);
    }

    public static String formatNumber(Context context, String number) {
        // Null or empty input stops here with null, before normalization runs.
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        String plain = NetworkUtils.normalizePhoneNumber(number);
        return PhoneNumberUtils.formatNumberToE164(plain, CountryUtils.region(NetworkUtils.getRegion(context)));
    }

    public static String formatPhoneNumber(Context context, String number) {
        return formatNumber(context, number);
    }

    public static String normalizePhoneNumber(Context context, String number) {
        String formatted = formatNumber(context, number);
        // Any null from formatNumber, whether from empty input or a number that PhoneNumberUtils
        // could not format, becomes an empty string.
        return formatted == null ? "" : formatted;
    }
}
