/*
 * TextView that lets other code cancel exactly the next click, and that absorbs
 * IndexOutOfBoundsException from drawing, measuring and setting text. setOnClickListener keeps the
 * caller's listener and registers the view itself, so onClick can drop one click after
 * preventNextClick. onTouchEvent hands each touch to the movement method first, then to the normal
 * handling with touchInProgress set.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ClickPreventableTextView extends TextView implements
        android.view.View.OnClickListener {

    /**
     * Set by preventNextClick and cleared by the next click, which it swallows.
     */
    private boolean clickPrevented;

    private View.OnClickListener clickDelegate;

    /**
     * True only while super.onTouchEvent runs, so code called during that pass can tell a touch is
     * being handled.
     */
    private boolean touchInProgress;

    public ClickPreventableTextView(Context context) {
        super(context);
    }

    public ClickPreventableTextView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public ClickPreventableTextView(Context context,
            AttributeSet attributeset, int i) {
        super(context, attributeset, i);
    }

    public boolean isTouchInProgress() {
        return touchInProgress;
    }

    public void preventNextClick() {
        clickPrevented = true;
    }

    public void onClick(View v) {
        // One call to preventNextClick cancels one click; later clicks reach the delegate again.
        if (clickPrevented) {
            clickPrevented = false;
        } else {
            if (clickDelegate != null)
                clickDelegate.onClick(v);
        }
    }

    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            // On failure the view takes the sizes from both measure specs.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean flag;
        if (getLayout() == null) {
            flag = super.onTouchEvent(event);
        } else {
            // The movement method sees the event before the click handling, so a span it handles
            // can call preventNextClick in time.
            if (getMovementMethod() != null)
                getMovementMethod().onTouchEvent(this, (Spannable) getText(),
                        event);
            touchInProgress = true;
            flag = super.onTouchEvent(event);
            touchInProgress = false;
        }
        return flag;
    }

    public void setOnClickListener(android.view.View.OnClickListener onclicklistener) {
        clickDelegate = onclicklistener;
        // Registers this view as the real listener so onClick can filter clicks.
        super.setOnClickListener(this);
    }

    public void setText(CharSequence charSequence,
            android.widget.TextView.BufferType buffertype) {
        try {
            super.setText(charSequence, buffertype);
        } catch (IndexOutOfBoundsException e) {
            // A text that fails to set is replaced with an empty one of the same buffer type.
            super.setText("", buffertype);
        }
    }
}
