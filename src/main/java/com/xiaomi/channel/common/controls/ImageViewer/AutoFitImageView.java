/*
 * onImageSet is the entry point: it stores the ImageData and its orientation, then sets the
 * drawable. Every drawable setter fits the image again, and so does each size change. Subclasses
 * can read baseMatrix, rotation and initialized as the fitted starting state.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fits its image data inside the padded view, turned by the image's orientation, through
 * baseMatrix; initialized once a drawable, its image data and a size are all there. An animated drawable
 * (a GIF's frames) starts playing when it is set.
 */
public class AutoFitImageView extends ImageView {
    protected final Matrix baseMatrix = new Matrix();
    protected ImageData imageData;
    protected int rotation;
    protected boolean initialized;

    public AutoFitImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public AutoFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public AutoFitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void onImageSet(ImageData data, Drawable drawable) {
        imageData = data;
        // With null data the rotation is 0, but updateInitialMatrix then stays uninitialized
        // because imageData is null.
        rotation = data != null ? data.orientation : 0;
        setDrawable(drawable, true);
    }

    public void setDrawable(Drawable drawable, boolean autoFit) {
        super.setImageDrawable(drawable);
        if (drawable instanceof AnimationDrawable) ((AnimationDrawable) drawable).start();
        // With autoFit false, the current image matrix is kept.
        if (autoFit) updateInitialMatrix();
    }

    public void replaceDrawable(Drawable drawable) {
        setDrawable(drawable, true);
    }

    public void showDrawable(Drawable drawable) {
        setDrawable(drawable, true);
    }

    protected boolean updateInitialMatrix() {
        Drawable d = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Returns false and leaves the matrix as it was until every input is there; onSizeChanged
        // retries once the view has a size.
        initialized = d != null && imageData != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0;
        if (!initialized) return false;
        // Example: 90 or 270 degrees swap width and height, and 180 does not.
        boolean turned = rotation / 90 % 2 != 0;
        float dw = turned ? d.getIntrinsicHeight() : d.getIntrinsicWidth();
        float dh = turned ? d.getIntrinsicWidth() : d.getIntrinsicHeight();
        // Example: a 400x200 image at 90 degrees in a 300x600 area fits as 200x400, so scale is
        // min(1.5, 1.5) = 1.5.
        float scale = Math.min(w / dw, h / dh);
        baseMatrix.reset();
        // The post-concatenated steps centre the image on the origin, rotate and scale it about
        // that centre, then move it to the centre of the padded area.
        baseMatrix.postTranslate(-d.getIntrinsicWidth() / 2f, -d.getIntrinsicHeight() / 2f);
        baseMatrix.postRotate(rotation);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f);
        setImageMatrix(baseMatrix);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateInitialMatrix();
    }
}
