/*
 * Caches the views of one category row so CategoryListAdapter can rebind recycled rows without
 * repeating findViewById; the holder is kept as the row's tag.
 */
package com.xiaomi.topic.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CategoryViewHolder {
    final TopicNegavitorActivity activity;
    LinearLayout barsContainer;
    ImageView indicator;
    TextView title;

    public CategoryViewHolder(TopicNegavitorActivity activity) {
        super();
        this.activity = activity;
    }
}
