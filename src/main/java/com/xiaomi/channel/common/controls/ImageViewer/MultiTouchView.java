/*
 * Image view with zoom and pan, built on AutoFitImageView. The drawn matrix is baseMatrix (the
 * superclass fit) followed by userMatrix (user zoom and translation). applyMatrix combines them
 * after each change. getScale reads userMatrix alone, so 1.0 means the fitted size. Animated zooms
 * run through ZoomAnimator on the view's handler and end with fitImage. fitImage loads a
 * full-width drawable through ImageLoadTask when the current drawable is narrower than the image
 * data.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;

public class MultiTouchView extends AutoFitImageView {
    private boolean autoFit;
    /**
     * Three times the user scale at which the image's full width maps one to one onto screen
     * pixels. Example: image 2000 wide, drawable 1000 wide, base scale 0.5 gives 2 * 3 / 0.5 = 12.
     */
    float baseScale;
    private final Matrix displayMatrix;
    protected boolean fitted;
    final Handler handler;
    ImageLoadListener listener;
    private final float[] matrixValues;
    protected Matrix userMatrix;
    /**
     * Mode 0 resets to 1.0, 1 fills the view, 2 zooms to baseScale / 3, and 3 zooms to 3x. Mode 2
     * is the initial value.
     */
    private int zoomMode;

    /**
     * Mode 1 takes the larger of the two view-to-drawable ratios, so the image covers both axes.
     * It then divides by the base matrix scale, because userMatrix is applied on top. Example:
     * content 1080x1920, drawable 1080x1080, base scale 1.0 gives max(1, 1.78) = 1.78.
     */
    private void setZoomMode(int mode, float duration) {
        float scale;
        zoomMode = mode;

        scale = 1.0F;

        if (zoomMode != 0)
            if (zoomMode == 3)
                scale = 3.0F;
            else if (zoomMode == 1) {
                int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                int maxHeight = getHeight() - getPaddingTop() - getPaddingBottom();

                Drawable d = getDrawable();
                float intrinsicWidth = (float) d.getIntrinsicWidth();
                float intrinsicHeight = (float) d.getIntrinsicHeight();
                float wRatio, hRatio;
                // width and height swap places when the image is turned by 90 or 270 degrees
                if (rotation / 90 % 2 == 0) {
                    wRatio = (float) maxWidth / intrinsicWidth;
                    hRatio = (float) maxHeight / intrinsicHeight;

                    float minScale;
                    float originalScale;

                    minScale = Math.max(wRatio, hRatio);
                    originalScale = this.getMatrixScale(this.baseMatrix);
                    scale = minScale / originalScale;
                } else {
                    wRatio = (float) maxHeight / intrinsicWidth;
                    hRatio = (float) maxWidth / intrinsicHeight;

                    float minScale;
                    float originalScale;

                    minScale = Math.max(wRatio, hRatio);
                    originalScale = getMatrixScale(this.baseMatrix);
                    scale = minScale / originalScale;
                }
            } else if (zoomMode == 2) {
                scale = this.baseScale / 3.0F;
            }
        // A duration of zero or less becomes 100 ms, so this method always animates.
        if (duration <= 0.0F) {
            duration = 100.0F;
        }
        this.zoomToCenter(scale, duration);
    }

    private void init() {
        setClickable(false);
        setLongClickable(false);
    }

    /**
     * Maps the drawable's intrinsic bounds through the current display matrix to get its on-screen
     * rectangle. With no drawable the rectangle is empty.
     */
    private RectF getDisplayRect() {
        Matrix m = this.getDisplayMatrix();
        Drawable d = this.getDrawable();
        RectF r;
        if (d != null) {
            r = new RectF(0.0F, 0.0F, (float) d.getIntrinsicWidth(), (float) d.getIntrinsicHeight());
        } else {
            r = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        }

        m.mapRect(r);
        return r;
    }

    /**
     * Index 0 is Matrix.MSCALE_X. With uniform scaling and no rotation inside the matrix, this is
     * the zoom factor.
     */
    protected float getMatrixScale(Matrix matrix) {
        return this.getMatrixValue(matrix, 0);
    }

    /**
     * matrixValues is reused for every call to avoid allocation, so read each result before the
     * next call.
     */
    protected float getMatrixValue(Matrix matrix, int index) {
        matrix.getValues(this.matrixValues);
        return this.matrixValues[index];
    }

    public MultiTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.userMatrix = new Matrix();
        this.zoomMode = 2;
        this.autoFit = true;
        this.baseScale = 1.0F;
        this.handler = new Handler();
        this.displayMatrix = new Matrix();
        this.matrixValues = new float[9];
        this.init();
    }

    public MultiTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.userMatrix = new Matrix();
        this.zoomMode = 2;
        this.autoFit = true;
        this.baseScale = 1.0F;
        this.handler = new Handler();
        this.displayMatrix = new Matrix();
        this.matrixValues = new float[9];
        this.init();
    }

    public MultiTouchView(Context context) {
        super(context);
        this.userMatrix = new Matrix();
        this.zoomMode = 2;
        this.autoFit = true;
        this.baseScale = 1.0F;
        this.handler = new Handler();
        this.displayMatrix = new Matrix();
        this.matrixValues = new float[9];
        this.init();
    }

    /**
     * Zooms around the view's centre. A positive duration animates; otherwise the scale is applied
     * at once and fitImage runs directly.
     */
    public void zoomToCenter(float scale, float duration) {
        float targetX = (float) this.getWidth() / 2.0F;
        float targetY = (float) this.getHeight() / 2.0F;
        if (duration > 0.0F) {
            this.animateZoom(scale, targetX, targetY, duration);
        } else {
            this.scaleTo(scale, targetX, targetY);
            this.fitImage();
        }

    }

    /**
     * Turns the absolute target into a relative factor: current 2 and target 3 give postScale 1.5
     * about the pivot. The image is then realigned to the bounds.
     */
    public void scaleTo(float scale, float centerX, float centerY) {
        float dScale = scale / this.getScale();
        this.userMatrix.postScale(dScale, dScale, centerX, centerY);
        this.alignToBounds(true, true);
    }

    /**
     * Linear zoom: dv is the change in scale per millisecond. Example: from 1 to 3 over 300 ms
     * gives dv ≈ 0.00667.
     */
    public void animateZoom(float scale, float centerX, float centerY, float duration) {
        float dv = (scale - this.getScale()) / duration;
        float v0 = this.getScale();
        long now = System.currentTimeMillis();
        this.handler.post(new ZoomAnimator(this, duration, now, v0, dv, centerX, centerY));
    }

    @Override
    public void onImageSet(ImageData d, Drawable drawable) {
        super.onImageSet(d, drawable);
        // A new image clears fitted, so fitImage may load a fuller-resolution drawable for it.
        this.fitted = false;
    }

    public void alignHorizontal(boolean startFromLeft) {
        if (initialized) {
            RectF rect = getDisplayRect();

            if (startFromLeft) {
                translateBy(-rect.left, 0);
            } else {
                float delta = (float) getWidth() - rect.right;
                translateBy(delta, 0);
            }

            applyMatrix();
            invalidate();
        }
    }

    /**
     * On each axis, an image smaller than the view is centred. Otherwise a gap at the leading edge
     * is closed first, then a gap at the trailing edge. Example: view height 1000, image height
     * 800 at top 50 gives deltaY = 100 - 50 = 50.
     */
    public void alignToBounds(boolean horizontal, boolean vertical) {
        if (initialized) {
            float deltaX = 0.0F, deltaY = 0.0F;

            RectF rect = getDisplayRect();
            float curHeight = rect.height();
            float curWidth = rect.width();

            if (vertical) {
                int height = getHeight();

                if (curHeight < height) {
                    deltaY = (height - curHeight) / 2 - rect.top;
                } else if (rect.top > 0) {
                    deltaY = -rect.top;
                } else if (rect.bottom < height) {
                    deltaY = getHeight() - rect.bottom;
                }
            }
            if (horizontal) {
                int width = getWidth();

                if (curWidth < width) {
                    deltaX = (width - curWidth) / 2 - rect.left;
                } else if (rect.left > 0) {
                    deltaX = -rect.left;
                } else if (rect.right < width) {
                    deltaX = width - rect.right;
                }
            }
            translateBy(deltaX, deltaY);
            applyMatrix();
            invalidate();
        }
    }

    @Override
    protected boolean updateInitialMatrix() {
        if (super.updateInitialMatrix()) {
            Drawable drawable = getDrawable();
            if (initialized && drawable != null) {
                float matrixScale = getMatrixScale(baseMatrix);
                if (matrixScale == 0) {
                    matrixScale = 1.0F;
                }

                float widthScale = (float) imageData.getWidth() / (float) drawable.getIntrinsicWidth();
                baseScale = widthScale * 3.0F / matrixScale;
                displayMatrix.set(baseMatrix);
                displayMatrix.postConcat(userMatrix);
                setImageMatrix(displayMatrix);
            }

            return true;
        } else {
            return false;
        }
    }

    public float getBaseScale() {
        return baseScale;
    }

    protected void translateBy(float x, float y) {
        userMatrix.postTranslate(x, y);
    }

    /**
     * Marks the view fitted when the current drawable already has the image's full width.
     * Otherwise it swaps in the given drawable, at most once per image.
     */
    public void setDrawableFit(Drawable drawable) {
        if (!fitted) {
            if (initialized && getDrawable() != null && imageData != null
                    && getDrawable().getIntrinsicWidth() == imageData.getWidth()) {
                fitted = true;
            } else if (drawable != null) {
                fitted = true;
                replaceDrawable(drawable);
            }

        }
    }

    public void translateAndRefresh(float x, float y) {
        translateBy(x, y);
        applyMatrix();
        invalidate();
    }

    /**
     * Scrollable only when zoomed in and the image extends past the top or the bottom. The int
     * casts ignore sub-pixel overflow.
     */
    public boolean isVerticallyScrollable() {
        if (initialized && getScale() > 1.0F) {
            RectF rect = getDisplayRect();
            if ((int) rect.top < 0 || (int) rect.bottom > getHeight()) {
                return true;
            }
        }

        return false;
    }

    public int getOverflowTop() {
        if (initialized) {
            return Math.max((int) -getDisplayRect().top, 0);
        }

        return 0;
    }

    public int getOverflowBottom() {
        if (initialized) {
            return Math.max((int) getDisplayRect().bottom - getHeight(), 0);
        }

        return 0;
    }

    public float getOverflowLeft() {
        if (initialized) {
            return Math.max(-getDisplayRect().left, 0);
        }

        return 0;
    }

    public float getOverflowRight() {
        if (initialized) {
            return Math.max(getDisplayRect().right - getWidth(), 0);
        }

        return 0;
    }

    public float getScale() {
        return getMatrixScale(userMatrix);
    }

    /**
     * Switches between a reset to 1.0 and a 3x zoom, animated over 300 ms.
     */
    public void toggleZoom() {
        if (initialized) {
            if (getScale() > 1.0F) {
                setZoomMode(0, 300);
            } else {
                setZoomMode(3, 300);
            }

        }
    }

    /**
     * Recomputed before returning, so callers always get the current base-plus-user combination.
     */
    protected Matrix getDisplayMatrix() {
        applyMatrix();
        return displayMatrix;
    }

    protected void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        setImageMatrix(displayMatrix);
    }

    /**
     * When the drawable is narrower than imageData, ImageLoadTask loads the image asynchronously.
     * fitted is set here only when the widths already match.
     */
    public void fitImage() {
        if (!fitted) {
            if (initialized && getDrawable() != null && imageData != null
                    && getDrawable().getIntrinsicWidth() == imageData.getWidth()) {
                fitted = true;
            } else {
                AsyncTaskUtils.executeAsync(new ImageLoadTask(this), new Void[0]);
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Routes every drawable through the superclass setDrawable with autoFit, which the
        // constructors set to true.
        super.setDrawable(drawable, autoFit);
    }
}
