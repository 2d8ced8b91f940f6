/*
 * Plain field holder for one bar row: the TopicInfo shown, the row's root view, its title,
 * description, two count texts and an image, plus the owning activity.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.topic.data.TopicInfo;

public class BarItemHolder {

    final TopicNegavitorActivity activity;
    public BarItemHolder(TopicNegavitorActivity activity) {
        this.activity = activity;
    }
    TopicInfo barItem;

    View rootView;

    TextView titleView;
    TextView descriptionView;
    TextView countView;
    TextView countView2;
    ImageView image;


}
