/*
 * Clickable span that, when tapped inside a ClickPreventableTextView, opens a personal page built
 * from its id and title.
 */
package com.xiaomi.topic.manager;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.ui.ClickPreventableTextView;

final class TopicSpan extends ClickableSpan {
    final Activity activity;
    final String topicId;
    final String topicTitle;

    TopicSpan(Activity activity, String topicId, String topicTitle) {
        this.activity = activity;
        this.topicId = topicId;
        this.topicTitle = topicTitle;
    }

    @Override
    public void onClick(View v) {
        if (!((ClickPreventableTextView) v).isTouchInProgress()) {
            ((ClickPreventableTextView) v).preventNextClick();
            // The id text is parsed as a long to build the BuddyInfo; unlike TopicIdSpan, no
            // NumberFormatException is caught here, so non-numeric text throws out of onClick.
            TopicHelper.openPersonalPage(activity, new BuddyInfo(Long.parseLong(topicId), topicTitle, null));
        }
    }
}
