/*
 * Touch-driven pull-to-refresh. dispatchTouchEvent arms a pull only for a down at the top while
 * not refreshing. It takes over the gesture once the finger passes the touch slop and sizes the
 * header to half the travel. On release or cancel it stores pulledHeight and refreshRequested and
 * sends message 0 to the handler. onFinishInflate must have run first, since it creates the header
 * views and sets triggerHeight, and the layout's first child must be a ViewGroup.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xiaomi.topic.R;

/**
 * A ScrollView whose first child gets a pull-down header: pulled past triggerHeight and released,
 * PullDownHandler settles the header and runs PullDownRefreshTask with the listener.
 */
public class PullDownScrollView extends ScrollView {
    PullDownListener listener;
    final Handler handler = new PullDownHandler(this);
    View headerView;
    ProgressBar progressBar;
    View arrowView;
    TextView hintText;
    /**
     * Current header height in pixels while pulling; pulledHeight copies it at release.
     */
    int visibleHeight;
    int pulledHeight;
    int multiple = 1;
    int triggerHeight;
    int refreshingHeight;
    boolean refreshRequested;
    boolean refreshing;
    /**
     * -1 means the current gesture cannot start a pull.
     */
    private float downY = -1;
    private boolean pulling;

    public PullDownScrollView(Context context) {
        super(context);
    }

    public PullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullDownListener(PullDownListener listener) {
        this.listener = listener;
    }

    public void showUpdateTip() {
        android.widget.Toast.makeText(getContext(), R.string.new_updates_available, android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_down_refresh_header, this, false);
        ((ViewGroup) getChildAt(0)).addView(headerView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerView.findViewById(R.id.refresh_header_body).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        progressBar = (ProgressBar) headerView.findViewById(R.id.refresh_progress);
        arrowView = headerView.findViewById(R.id.refresh_arrow);
        hintText = (TextView) headerView.findViewById(R.id.refresh_hint_text);
        hintText.setText(R.string.pull_down_to_refresh);
        // Both heights are 48 dp, e.g. 96 px at density 2.0.
        triggerHeight = refreshingHeight = (int) (48 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = getScrollY() == 0 && !refreshing ? ev.getY() : -1;
        } else if (action == MotionEvent.ACTION_MOVE && downY >= 0 && (pulling || ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
            if (!pulling) {
                pulling = true;
                // A copy of the move turned into a cancel tells ScrollView and its children to
                // drop the gesture before the header takes over.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
            }
            // The int cast comes before halving, e.g. 201.6 px of travel gives 201 / 2 = 100 px;
            // dragging back above downY clamps the height to 0.
            visibleHeight = Math.max(0, (int) (ev.getY() - downY) / 2);
            ViewGroup.LayoutParams lp = headerView.getLayoutParams();
            lp.height = visibleHeight;
            headerView.setLayoutParams(lp);
            hintText.setText(visibleHeight > triggerHeight ? R.string.release_to_refresh : R.string.pull_down_to_refresh);
            return true;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pulling) {
            pulling = false;
            downY = -1;
            pulledHeight = visibleHeight;
            // Strictly greater, so releasing at exactly triggerHeight only settles the header
            // without refreshing.
            refreshRequested = visibleHeight > triggerHeight;
            handler.sendEmptyMessage(0);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
