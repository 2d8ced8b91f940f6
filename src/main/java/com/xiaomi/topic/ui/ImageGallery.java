/*
 * Image navigator that counts forward and backward flings in currentIndex. It calls the
 * LoadCompleteCallback once a forward fling takes the index to getCount(), then lets the base view
 * handle the gesture.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xiaomi.channel.common.controls.ImageViewer.ImageNavigatorView;

public class ImageGallery extends ImageNavigatorView {
    private LoadCompleteCallback endListener;
    private int currentIndex;

    public ImageGallery(Context context) {
        super(context);
    }

    public ImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Example with 3 images: starting at 0, three forward flings give 3, which equals
        // getCount() and fires the callback if one is set. A backward fling subtracts one.
        if(isFlingBackward(e1, e2)) {
            currentIndex--;
        } else {
            currentIndex ++;
            if(currentIndex == getCount()) {
                if(endListener != null) {
                    endListener.onLoadComplete();
                }
            }
        }


        // Counting happens first; the base class then moves the view and returns its own handled
        // result.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
