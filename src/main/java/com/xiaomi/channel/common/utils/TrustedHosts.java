/*
 * Raw HashSet that is filled with two fixed host names when constructed.
 */
package com.xiaomi.channel.common.utils;

import java.util.HashSet;

final class TrustedHosts extends HashSet {

    TrustedHosts() {
        this.add("hdn.xnimg.cn");
        this.add("hd61.xiaonei.com");
    }
}
