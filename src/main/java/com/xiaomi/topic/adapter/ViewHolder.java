/*
 * Holds the child views of one PlayBarAdapter row and the TopicInfo last bound to it, so a
 * recycled row is rebound without repeating findViewById lookups.
 */
package com.xiaomi.topic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.topic.data.TopicInfo;

public class ViewHolder {
    public TopicInfo item;
    ImageView coverImage;
    TextView titleText;
    TextView descText;
    TextView numberText;
    TextView postText;
    final PlayBarAdapter adapter;

    public ViewHolder(PlayBarAdapter adapter) {
        this.adapter = adapter;
    }
}
