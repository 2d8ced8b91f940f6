/*
 * Immutable country entry built from an ISO code and a dial code.
 */
package com.xiaomi.channel.common.utils;

import java.util.Locale;

public class CountryInfo {
    public final String iso;
    public final String name;
    public final String dialCode;
    public final String countryCode;

    CountryInfo(String iso, String dialCode) {
        this.iso = iso;
        // The display name is localized to the default locale at the moment the object is built.
        this.name = new Locale("", iso).getDisplayCountry();
        this.dialCode = dialCode;
        // countryCode always equals dialCode.
        this.countryCode = dialCode;
    }
}
