/*
 * Handles the cancel button of the hand-write screen. It sets RESULT_CANCELED first, then either
 * finishes at once or asks the user to confirm discarding what they have drawn or typed.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.channel.common.StringRes;

class HandWriteButtonListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;

    HandWriteButtonListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        // Drawing state takes priority over the caption: any undoable stroke or change shows the
        // discard-drawing prompt, even when a caption was also typed.
        if (activity.graffitiView.canUndo() || activity.graffitiView.isChanged()) {
            AbstractHandWriteActivity.accessShowConfirmDialog(activity, StringRes.discard_drawing_confirm);
            return;
        } else if (TextUtils.isEmpty(activity.captionEditText.getText().toString())) {
            activity.finish();
            return;
        } else {
            AbstractHandWriteActivity.accessShowConfirmDialog(activity, StringRes.discard_text_confirm);
            return;
        }
    }
}
