/*
 * Checks whether a code string belongs to a fixed set of error codes.
 */
package com.xiaomi.channel.common.utils;

import java.util.HashSet;
import java.util.Set;

public abstract class ResultCodeUtils {

	private static final Set errorCodes = new HashSet();
	private static final Set successCodes = new HashSet();
	
	static {
		errorCodes.add("114");
		errorCodes.add("200");
		errorCodes.add("500");
		errorCodes.add("501");
		errorCodes.add("502");
		errorCodes.add("115");

		successCodes.add("114");
		successCodes.add("200");
	}

	public static boolean isErrorCode(String callingUid) {
		// Any '@' suffix is stripped first, so "500@host" matches; null or empty input becomes
		// null and never matches.
		String uid = AccountNameUtils.stripDomain(callingUid);
		return errorCodes.contains(uid);
	}

}
