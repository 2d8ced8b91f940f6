/*
 * Clickable span that, when tapped inside a ClickPreventableTextView, passes its stored text to
 * SmileyTextFormatter.openText.
 */
package com.xiaomi.topic.manager;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.xiaomi.topic.ui.ClickPreventableTextView;

final class ActivityStringSpan extends ClickableSpan {
    final Activity activity;
    final String text;

    ActivityStringSpan(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // Same guard as the other spans: clicks during an active touch are dropped, and
        // preventNextClick stops the host view from treating this tap as its own click.
        if (!((ClickPreventableTextView) v).isTouchInProgress()) {
            ((ClickPreventableTextView) v).preventNextClick();
            SmileyTextFormatter.openText(activity, text);
        }

    }

}
