/*
 * Country entry that also exposes the dial code as code, a copy of dialCode.
 */
package com.xiaomi.channel.common.utils;

public class CountryCode extends CountryInfo {
    public final String code;

    CountryCode(String iso, String dialCode) {
        super(iso, dialCode);
        this.code = dialCode;
    }
}
