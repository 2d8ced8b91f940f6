/*
 * A CountryCode that also exposes its dial code again as areaCode.
 */
package com.xiaomi.channel.common.utils;

public class AreaCodeInfo extends CountryCode {
    public final String areaCode;

    AreaCodeInfo(String iso, String dialCode) {
        super(iso, dialCode);
        this.areaCode = dialCode;
    }
}
