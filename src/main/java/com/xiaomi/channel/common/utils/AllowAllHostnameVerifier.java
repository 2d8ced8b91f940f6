/*
 * Hostname verifier whose verify always returns true, accepting any hostname for any SSL session.
 */
package com.xiaomi.channel.common.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
	
	@Override
	public boolean verify(final String hostname,
			final SSLSession session) {
		return true;
	}
	
}
