package com.xiaomi.topic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.topic.R;

/**
 * A button that shows either an action view or an indeterminate progress view.
 */
public class ActionProgressButton extends FrameLayout {

    /**
     * Both children are looked up in onFinishInflate. The show methods must not run before
     * inflation finishes.
     */
    private View actionView;
    private View progressView;
    View.OnClickListener clickListener;
    boolean inProgress;

    public ActionProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden child's space, so the button keeps its size when
     * switching.
     */
    public void showProgress() {
        inProgress = true;
        progressView.setVisibility(View.VISIBLE);
        actionView.setVisibility(View.INVISIBLE);
    }

    public void showAction() {
        inProgress = false;
        progressView.setVisibility(View.INVISIBLE);
        actionView.setVisibility(View.VISIBLE);
    }

    public boolean isInProgress() {
        return inProgress;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        actionView = findViewById(R.id.action_view);
        progressView = findViewById(R.id.action_progress_view);

        // The internal listener is not set in the layout editor preview.
        if (!isInEditMode()) {
            // super is called because this class's own setOnClickListener only stores the
            // listener.
            super.setOnClickListener(new ActionProgressButtonClickListener(this));
        }
    }

    /**
     * Stores the listener instead of registering it on the view; the internal
     * click listener set in onFinishInflate stays registered.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

}
