/*
 * Turns a finished handwriting gesture into a bitmap and appends it to the caption as an inline
 * image, sized so that seven lines fill the caption. A stamp that would push the text past seven
 * lines is removed again. Each accepted gesture clears the undo stack and refreshes the button
 * states.
 */
package com.xiaomi.channel.common.controls;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.xiaomi.channel.common.DimenIds;

class GestureListener implements GestureOverlayView.OnGesturePerformedListener {
    final AbstractHandWriteActivity activity;

    GestureListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        // A gesture with no strokes is ignored entirely.
        if (0 < gesture.getStrokesCount()) {
            RectF bounding = gesture.getBoundingBox();
            // Line height is the caption's inner height divided by 7; e.g. height 700 with 14 px
            // padding top and bottom gives 672/7 = 96.
            this.activity.lastStampIndex = (this.activity.captionEditText.getHeight()
                    - this.activity.captionEditText.getPaddingBottom() - this.activity.captionEditText
                    .getPaddingTop()) / 7;
            // Narrow stamps are never narrower than a third of a line; with a line of 96 that
            // floor is 32.
            int minStroke = this.activity.lastStampIndex / 3;
            int strokeSize = (int) bounding.width();
            int strokeHeight = (int) bounding.height();
            int baseWidth = this.activity.getResources().getDimensionPixelSize(
                    DimenIds.n);
            int bitmapWidth;
            int bitmapHeight;
            // Small gestures below baseWidth in both directions become a third-of-a-line square,
            // e.g. 32x32.
            if (strokeSize < baseWidth && strokeHeight < baseWidth) {
                bitmapWidth = this.activity.lastStampIndex / 3;
                bitmapHeight = this.activity.lastStampIndex / 3;
            } else if (strokeSize > strokeHeight) {
                bitmapWidth = this.activity.lastStampIndex;
                bitmapHeight = this.activity.lastStampIndex;
            } else {
                // Tall gestures keep their aspect ratio at full line height; e.g. 150x200 with a
                // line of 96 gives 72, and 50x200 gives 24, which the floor raises to 32.
                strokeSize = (int) (strokeSize * ((float) this.activity.lastStampIndex / strokeHeight));
                bitmapWidth = minStroke < strokeSize ? strokeSize : minStroke;
                bitmapHeight = this.activity.lastStampIndex;
            }
            Bitmap bitmap = gesture.toBitmap(bitmapWidth, bitmapHeight, this.activity
                    .getResources().getDimensionPixelSize(DimenIds.a),
                    this.activity.getResources().getColor(
                            this.activity.colorResources[this.activity.gestureColorIndex]
                                    .intValue()));
            // The single placeholder character carries the image span; 33 is
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE and 0 aligns the image to the bottom.
            SpannableString stamp = new SpannableString("a");
            stamp.setSpan(new ImageSpan(this.activity, bitmap, 0), 0, 1, 33);
            this.activity.captionEditText.append(stamp);
            if (this.activity.captionEditText.getLineCount() > 7) {
                // Deleting the final character removes the stamp just appended, and the caret is
                // moved back to the end.
                this.activity.captionEditText.setText(this.activity.captionEditText
                        .getEditableText().delete(
                                this.activity.captionEditText.getEditableText()
                                        .toString().length() - 1,
                                this.activity.captionEditText.getEditableText()
                                        .toString().length()));
                this.activity.captionEditText
                        .setSelection(this.activity.captionEditText.length());
            }
            this.activity.undoStack.clear();
            this.activity.updateButtonStates();
        }
    }
}
