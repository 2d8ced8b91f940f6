package com.xiaomi.topic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PullDownScrollView extends ScrollView {
    private PullDownListener pullDownListener;
    private float downY = -1;
    private boolean refreshing;

    public PullDownScrollView(Context context) {
        super(context);
    }

    public PullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullDownListener(PullDownListener listener) {
        this.pullDownListener = listener;
    }

    public void showUpdateTip() {
        android.widget.Toast.makeText(getContext(), com.xiaomi.topic.R.string.new_updates_available, android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = getScrollY() == 0 ? ev.getY() : -1;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (downY >= 0 && ev.getY() - downY > getHeight() / 4 && pullDownListener != null && !refreshing) {
                startRefresh();
            }
            downY = -1;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        pullDownListener.onRefreshStart();
        new Thread(new Runnable() {
            public void run() {
                pullDownListener.refresh();
                post(new Runnable() {
                    public void run() {
                        refreshing = false;
                        pullDownListener.onRefreshEnd();
                    }
                });
            }
        }).start();
    }
}
