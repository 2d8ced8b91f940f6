// Stands in for android.support.v4.view.bk, the obfuscated name of support-v4's ViewPager.OnPageChangeListener;
// hands on to the served android.support.v4.view.ViewPager.OnPageChangeListener.
package android.support.v4.view;

public interface bk extends ViewPager.OnPageChangeListener {
    void a(int position, float positionOffset, int positionOffsetPixels);

    void a_(int position);

    void b_(int state);

    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { a(position, positionOffset, positionOffsetPixels); }

    @Override
    default void onPageSelected(int position) { a_(position); }

    @Override
    default void onPageScrollStateChanged(int state) { b_(state); }
}
