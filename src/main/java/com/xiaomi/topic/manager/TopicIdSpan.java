/*
 * Clickable span holding a topic id as text; when tapped inside a ClickPreventableTextView it
 * parses the id and opens that topic through SmileyTextFormatter.openTopic.
 */
package com.xiaomi.topic.manager;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.ui.ClickPreventableTextView;

final class TopicIdSpan extends ClickableSpan {
    final String idText;
    final Activity activity;

    TopicIdSpan(String idText, Activity activity) {
        this.idText = idText;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!((ClickPreventableTextView) v).isTouchInProgress()) {
            ((ClickPreventableTextView) v).preventNextClick();
            try {
                // Text that is not a valid long, such as "abc" or a number that overflows long, is
                // logged and the click does nothing.
                long longValue = Long.parseLong(idText);
                SmileyTextFormatter.openTopic(activity, longValue);
            } catch (NumberFormatException e) {
                LogUtils.error(e);
            }
        }
    }
}
