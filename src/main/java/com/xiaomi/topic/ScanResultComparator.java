/*
 * Orders ScanResult objects by descending level. For example, levels -40 and -70 put -40 first,
 * and equal levels compare as 0.
 */
package com.xiaomi.topic;

import android.net.wifi.ScanResult;

import java.util.Comparator;

class ScanResultComparator
        implements Comparator {
    ScanResultComparator(TopicApi tapi) {
        client = tapi;
    }

    public int compareByLevel(ScanResult scanresult, ScanResult scanresult1) {
        if (scanresult.level > scanresult1.level) {
            return -1;
        }
        return scanresult.level >= scanresult1.level ? 0 : 1;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareByLevel((ScanResult) obj, (ScanResult) obj1);
    }

    final TopicApi client;
}
