// Stand-in for the obfuscated jchardet detector: hands each call on to org.mozilla.intl.chardet.nsDetector
// (a = Init / isAscii / DoIt, b = DataEnd, c = getProbableCharsets).
package a.a.a.a;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

public class h {
    private final nsDetector detector = new nsDetector();

    public void a(final q observer) {
        detector.Init(new nsICharsetDetectionObserver() {
            public void Notify(String charset) {
                observer.a(charset);
            }
        });
    }

    public boolean a(byte[] data, int length) {
        return detector.isAscii(data, length);
    }

    public boolean a(byte[] data, int length, boolean oDontFeedMe) {
        return detector.DoIt(data, length, oDontFeedMe);
    }

    public void b() {
        detector.DataEnd();
    }

    public String[] c() {
        return detector.getProbableCharsets();
    }
}
