/*
 * Holds three untyped Pair values for a begin year, an end year and a company type, each fixed
 * once the holder is built.
 */
package com.xiaomi.channel.common.namecard;

import android.util.Pair;

class ExtraFieldHolder {
    final Pair beginYear;
    final Pair endYear;
    final Pair companyType;

    ExtraFieldHolder(Pair beginYear, Pair endYear, Pair companyType) {
        this.beginYear = beginYear;
        this.endYear = endYear;
        this.companyType = companyType;
    }
}
