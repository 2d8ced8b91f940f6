// Stands in for android.support.v4.app.u, the obfuscated name of support-v4's FragmentStatePagerAdapter;
// hands on to the served android.support.v4.app.FragmentStatePagerAdapter.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class u extends FragmentStatePagerAdapter {
    public u(FragmentManager fm) { super(fm); }

    public abstract Fragment a(int position);

    public abstract int b();

    public void a(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) { return a(position); }

    @Override
    public int getCount() { return b(); }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) { a(container, position, object); }
}
