/*
 * Guesses the charset of a byte array with the Mozilla chardet nsDetector. detectCharset resets
 * the detected and charset fields and registers a CharsetListener that writes into them when the
 * detector reports a definite match. If no match is reported, it falls back to the first probable
 * charset. Pure ASCII input short-circuits to "ASCII".
 */
package com.xiaomi.channel.common.kge;

public class CharsetDetector {
	/**
	 * Written by CharsetListener.Notify, and shared per instance, so one detector must not run two
	 * detections at once.
	 */
	boolean detected;
	String charset;
	
	public String detectCharset(byte[] data) {
		detected = false;
		charset = null;
		org.mozilla.intl.chardet.nsDetector det = new org.mozilla.intl.chardet.nsDetector();
		CharsetListener listener = new CharsetListener(this);
		det.Init(listener);
		if (det.isAscii(data, data.length)) {
			charset = "ASCII";
			detected = true;
		} else {
			det.DoIt(data, data.length, false);
		}

		// Called before detected is checked, so that any Notify issued while the detector finishes
		// the data is seen.
		det.DataEnd();

		// With no definite match, take the first guess, or null if there are none; KgeUtils.decode
		// treats null as unsupported.
		if (!detected) {
			String[] guesses = det.getProbableCharsets();
			if (guesses.length > 0) {
				charset = guesses[0];
			} else {
				charset = null;
			}
		}

		return charset;
	}
}
