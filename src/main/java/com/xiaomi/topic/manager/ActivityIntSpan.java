/*
 * Clickable span that, when tapped inside a ClickPreventableTextView, opens the item with the
 * stored integer id through SmileyTextFormatter.openItem.
 */
package com.xiaomi.topic.manager;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.xiaomi.topic.ui.ClickPreventableTextView;

final class ActivityIntSpan extends ClickableSpan {
    final Activity activity;
    final int itemId;

    ActivityIntSpan(Activity activity, int itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
        // A click that arrives while a touch is still in progress is ignored; otherwise
        // preventNextClick is called first so the view does not also handle this tap as its own
        // click. The cast requires the span to sit in a ClickPreventableTextView.
        if (!((ClickPreventableTextView) v).isTouchInProgress()) {
            ((ClickPreventableTextView) v).preventNextClick();
            SmileyTextFormatter.openItem(activity, itemId);
        }
    }
}
