/*
 * Static shortcuts that pass area code lookup to CountryUtils and number formatting to PhoneUtils.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;

public class AreaCodeUtils {
    public static AreaCodeInfo getAreaCodeInfo(String iso) {
        return CountryUtils.findByIso(iso);
    }

    public static String formatPhoneNumber(Context context, String number) {
        return PhoneUtils.formatPhoneNumber(context, number);
    }
}
