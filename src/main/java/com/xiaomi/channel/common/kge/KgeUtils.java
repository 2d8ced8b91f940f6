/*
 * String helpers: resizeUrl adds thumbnail query parameters to a URL, and decode turns bytes into
 * a String using the charset that CharsetDetector guesses.
 */
package com.xiaomi.channel.common.kge;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public abstract class KgeUtils {

	public static String resizeUrl(String url, int round_corner) {
		if (!TextUtils.isEmpty(url)) {
			url = url + "?thumb=" + String.valueOf(round_corner) + "x"
					+ String.valueOf(round_corner) + "&scale=auto";
		}
		return url;
	}

	public static String decode(byte[] data) throws UnsupportedEncodingException {
		String encoding = detectEncoding(data);
		// Throws when detection finds nothing; an unknown charset name makes the String
		// constructor throw the same exception.
		if (TextUtils.isEmpty(encoding)) {
			throw new UnsupportedEncodingException();
		}
		return new String(data, encoding);
	}

	private static String detectEncoding(byte[] data) {
		CharsetDetector detector = new CharsetDetector();
		return detector.detectCharset(data);
	}

}
