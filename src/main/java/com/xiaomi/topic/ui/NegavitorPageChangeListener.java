/*
 * Keeps the navigator's tabs in step with its pager: when a page becomes selected, its index is
 * passed to the activity's selectTab.
 */
package com.xiaomi.topic.ui;

/**
 * Its only effect is forwarding a position to the activity's selectTab; the other two callbacks
 * are empty.
 */
class NegavitorPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final TopicNegavitorActivity activity;

    NegavitorPageChangeListener(TopicNegavitorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Scroll progress is ignored, so only the final selection moves the tab.
        this.activity.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
