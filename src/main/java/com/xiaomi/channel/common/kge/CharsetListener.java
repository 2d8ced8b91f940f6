/*
 * Connects chardet's callback to CharsetDetector: Notify sets the owning detector's detected flag
 * and stores the reported charset in it.
 */
package com.xiaomi.channel.common.kge;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

class CharsetListener implements nsICharsetDetectionObserver {
	final CharsetDetector outer;

	CharsetListener(CharsetDetector outer) {
		this.outer = outer;
	}

	@Override
	public void Notify(String charset) {
		this.outer.detected = true;
		this.outer.charset = charset;
	}
}
