/*
 * A one-shot pre-draw listener that makes an image view square by setting its height to its width,
 * then removes itself so it acts only before the first draw.
 */
package com.xiaomi.topic.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class SquareImageSizer implements ViewTreeObserver.OnPreDrawListener
{
    final ImageView imageView;
    final BarListAdapter adapter;
    
    SquareImageSizer(BarListAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public boolean onPreDraw()
    {
        int width = imageView.getWidth();
        if (width != imageView.getHeight()) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams(); 
            // For example, a view 120 pixels wide gets a height of 120, and setLayoutParams
            // requests a new layout pass.
            params.height = width; 
            imageView.setLayoutParams(params);
        }
        
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
