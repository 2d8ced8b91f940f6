/*
 * Converts between bare account names and full names carrying a fixed mail domain. toAccountName
 * and formatAccountName only forward to appendDomain and stripDomain.
 */
package com.xiaomi.channel.common.utils;

import android.text.TextUtils;

public abstract class AccountNameUtils {
	
	public static String stripDomain(final String fullAccountName) {
		String accountName = null;
		
		if (TextUtils.isEmpty(fullAccountName)) {
			accountName = null;
		} else {
			int index = fullAccountName.indexOf("@");
			// Cuts at the first '@' only when it is past index 0, so "abc@host" gives "abc" while
			// "@host" comes back whole.
			if (index > 0) {
				accountName = fullAccountName.substring(0, index);
			} else {
				accountName = fullAccountName;
			}
		}
		
		return accountName;
	}
	
	public static String appendDomain(final String accountName) {
		String fullAccountName = "";
		
		if (TextUtils.isEmpty(accountName)) {
			fullAccountName = "";
		} else {
			// Null or empty input yields an empty string, never null, unlike stripDomain, which
			// returns null.
			fullAccountName = accountName.endsWith("@xiaomi.com") ? accountName
					: accountName + "@xiaomi.com";
		}
		
		return fullAccountName;
		
	}

	public static String toAccountName(final String accountName) {
		return appendDomain(accountName);
	}

	public static String formatAccountName(final String fullAccountName) {
		return stripDomain(fullAccountName);
	}
}
