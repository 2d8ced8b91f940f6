package com.xiaomi.topic.ui;

/**
 * Its only effect is forwarding a position to the activity's selectTab; the other two callbacks
 * are empty.
 */
class PageChangeListener2 implements android.support.v4.view.bk {
    final TopicNegavitorActivity activity;

    PageChangeListener2(TopicNegavitorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void a(int position, float offset, int offsetPixels) {
    }

    @Override
    public void a_(int position) {
        this.activity.selectTab(position);
    }

    @Override
    public void b_(int state) {
    }
}
