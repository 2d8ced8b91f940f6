package com.xiaomi.channel.common.kge;

import a.a.a.a.q;

/**
 * Writes the reported charset back into the detector's fields and marks it detected.
 */
class CharsetListener implements q {
	final CharsetDetector outer;

	CharsetListener(CharsetDetector outer) {
		this.outer = outer;
	}

	@Override
	public void a(String charset) {
		this.outer.detected = true;
		this.outer.charset = charset;
	}
}
