package com.xiaomi.channel.common.kge;

public class CharsetDetector {
	boolean detected;
	String charset;
	
	/**
	 * Not thread-safe: the result passes through the detected and charset fields, which the
	 * listener sets during the run. Null data throws. The result is null when no charset was
	 * reported or guessed.
	 */
	public String detectCharset(byte[] data) {
		detected = false;
		charset = null;
		a.a.a.a.h det = new a.a.a.a.h();
		CharsetListener listener = new CharsetListener(this);
		det.a(listener);
		if (det.a(data, data.length)) {
			charset = "ASCII";
			detected = true;
		} else {
			det.a(data, data.length, false);
		}

		det.b();

		if (!detected) {
			String[] guesses = det.c();
			if (guesses.length > 0) {
				charset = guesses[0];
			} else {
				charset = null;
			}
		}

		return charset;
	}
}
