/*
 * Row holder for one search result: it keeps the row's image and text views and its TopicInfo in
 * package-private fields that start null. The constructor records only the owning activity.
 */
package com.xiaomi.topic.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.topic.data.TopicInfo;

public class SearchResultViewHolder {
    ImageView avatarView;
    TextView countView;
    final TopicSearchActivity owner;
    TextView subtitleView;
    TextView summaryView;
    TopicInfo topic;
    TextView titleView;

    public SearchResultViewHolder(TopicSearchActivity topicsearchactivity) {
        owner = topicsearchactivity;
    }
}
