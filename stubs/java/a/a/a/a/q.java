// Stand-in for the obfuscated jchardet observer interface (org.mozilla.intl.chardet.nsICharsetDetectionObserver):
// a(charset) is Notify.
package a.a.a.a;

public interface q {
    void a(String charset);
}
