/*
 * Draws a rounded track, green when checked and grey otherwise, with a white knob placed by
 * position rather than by the checked state itself. toggle() raises animating so that setChecked
 * leaves the knob on its old side, then posts a runnable holding this button to the UI handler.
 * doAnimation moves the knob a quarter of the track per call and clears the flag at the end. Any
 * other setChecked moves the knob at once.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/** An on/off toggle whose knob slides to its new side when it is switched. */
public class SwitchButton extends CompoundButton {
    boolean animating;
    /**
     * Knob place from 0 (left, unchecked) to 1 (right, checked).
     */
    private float position;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Starts the knob on the side that matches the initial state, so the first draw needs no
        // slide.
        position = isChecked() ? 1 : 0;
    }

    @Override
    public void toggle() {
        // Must come before super.toggle(), which reaches setChecked; otherwise position would jump
        // to the new side and nothing would be left to slide.
        animating = true;
        super.toggle();
        UiHandler.post(new AnimationRunnable(this));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (!animating) {
            position = checked ? 1 : 0;
            invalidate();
        }
    }

    /** One step of the slide; the last step ends the animation. */
    void doAnimation() {
        float target = isChecked() ? 1 : 0;
        position += target > position ? 0.25f : -0.25f;
        // Stops once less than a step remains: from 0 to 1 the knob goes 0.25, 0.5, 0.75, 1.0, and
        // at 0.75 the gap is exactly 0.25, so a fourth step is taken before the snap.
        if (Math.abs(target - position) < 0.25f) {
            position = target;
            animating = false;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec), resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        paint.setColor(isChecked() ? 0xFF43A047 : 0xFFBDBDBD);
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob centre runs from r to w - r: for 112 by 64 px, r is 32, so x is 32 at position
        // 0 and 80 at position 1.
        canvas.drawCircle(r + position * (w - h), r, r - 3, paint);
    }
}
