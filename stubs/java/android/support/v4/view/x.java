// Stands in for android.support.v4.view.x, the obfuscated name of support-v4's PagerAdapter under which the
// app's adapters were built; hands on to the served android.support.v4.view.PagerAdapter.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class x extends PagerAdapter {
    public abstract int b();

    public abstract boolean a(View view, Object object);

    public Object a(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public void a(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() { return b(); }

    @Override
    public boolean isViewFromObject(View view, Object object) { return a(view, object); }

    @Override
    public Object instantiateItem(ViewGroup container, int position) { return a(container, position); }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) { a(container, position, object); }
}
