/*
 * Plain holder for one friend row in the search list: the UserProfile shown and its name, address,
 * avatar and sex views. SearchResultAdapter fills it and stores it as the row's tag.
 */
package com.xiaomi.topic.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.topic.data.UserProfile;

public class FriendBarHolder {
    final TopicSearchActivity activity;

    public FriendBarHolder(TopicSearchActivity activity) {
        this.activity = activity;
    }

    UserProfile friendItem;

    TextView nameView;

    TextView addressView;

    ImageView avatarView;

    ImageView sexView;
}
