// Stands in for the obfuscated support-v4 class android.support.v4.c.c (util.LruCache under its shipped name);
// hands on to the served android.support.v4.util.LruCache.
package android.support.v4.c;

public class c extends android.support.v4.util.LruCache {
    public c(int maxSize) { super(maxSize); }

    public Object a(Object key) { return get(key); }

    public Object a(Object key, Object value) { return put(key, value); }

    public void a() { evictAll(); }

    public int b() { return maxSize(); }

    protected int b(Object key, Object value) { return 1; }

    @Override
    protected int sizeOf(Object key, Object value) { return b(key, value); }
}
