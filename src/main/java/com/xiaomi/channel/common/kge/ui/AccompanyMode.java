/*
 * Enumerates three accompaniment source modes; no behaviour attached here.
 */
package com.xiaomi.channel.common.kge.ui;

public enum AccompanyMode {
	ACCOMPANY_NETWORK, ACCOMPANY_LOCAL, ACCOMPANY_NETWORK_SINGER_PAGE
}
