/*
 * Pull-down layout for the bar info screen. It inflates barinfo_pulldown_layout into itself and
 * reports layout_basic_barinfo as the profile view; getScrollView just defers to the parent.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.xiaomi.topic.R;

public class BarInfoPullDownLayout extends MyPagePullDownLayout {
    
    public BarInfoPullDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ScrollView getScrollView() {
        return super.getScrollView();
    }

    @Override
    public void initLayout(Context context, AttributeSet attrs) {
        inflate(context, R.layout.barinfo_pulldown_layout, this);
    }

    @Override
    public View getProfileView() {
        return findViewById(R.id.layout_basic_barinfo);
    }

}
