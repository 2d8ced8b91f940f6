/*
 * Paints freehand strokes over an optional background bitmap and lets the user drop stamp images
 * onto it. Finished strokes and stamps go into items in the order they are made and are drawn in
 * that order over the centered background, so undo just drops the last one. Mode 0 turns touches
 * into smoothed strokes held in path until release, and mode 1 places a stamp on each touch down.
 * Backgrounds come from resources, files or a ready bitmap; loads asked for before layout are
 * parked in pendingSource or pendingPath and run by the next onDraw. exportBitmap renders the same
 * picture into a new bitmap, and the change listener hears of new strokes, stamps and backgrounds.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.ResColor;
import com.xiaomi.channel.common.ResString;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class GraffitiView extends View
{
  private Paint paint;
  private Bitmap backgroundBitmap;
  private Bitmap stampBitmap;
  private Path path;
  private float downX;
  private float downY;
  private float lastX;
  private float lastY;
  /**
   * Sets the color and width for the next stroke; each finished stroke keeps its own copy of both.
   */
  private int color;
  private float strokeWidth;
  private ClearListener changeListener;
  /**
   * Mode 0 draws strokes and mode 1 places stamps. Any other value makes touches do nothing,
   * though they are still consumed.
   */
  private int mode = 0;

  /**
   * Copied into each new StampItem.
   */
  private int stampType = 1;

  /**
   * Holds a file path waiting for layout; onDraw hands it to loadBackground.
   */
  private String pendingPath = null;

  private ArrayList items = new ArrayList();
  private Stack history = new Stack();
  /**
   * Holds an Integer resource id or a String path waiting for layout; onDraw hands it to
   * loadSource.
   */
  private Object pendingSource = null;

  /**
   * Set by loadResource, setBackgroundBitmap and loadBackground, cleared by loadSource, and
   * returned by isChanged.
   */
  private boolean changed = false;

  /**
   * Reused by onDraw for the background rectangle, so drawing allocates no Rect.
   */
  private Rect tempRect = new Rect();

  public GraffitiView(Context context) {
    super(context);
    initPaint();
  }

  public GraffitiView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  public GraffitiView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaint();
  }

  /**
   * Each stamp holds the stampBitmap reference current when it was placed, so a later loadStamp
   * leaves older stamps drawing their own bitmap. With no stamp loaded nothing is added, but the
   * listener is still told.
   */
  private void addStamp(float x, float y)
  {
    if (this.stampBitmap != null) {
      StampItem stampItem = new StampItem(this);
      stampItem.x = x;
      stampItem.y = y;
      stampItem.type = this.stampType;
      stampItem.bitmap = this.stampBitmap;
      this.items.add(stampItem);
    }
    if (this.changeListener != null)
      this.changeListener.onContentChanged();
  }

  /**
   * Ends the stroke at the last point extendStroke accepted, not at the release point. With the
   * last accepted point at (100,100) and the release at (102,101), the line goes to (100,100).
   */
  private void closeStroke()
  {
    this.path.lineTo(this.lastX, this.lastY);
    finishStroke();
  }

  /**
   * An Integer is read as a resource id and a String as a file path, and any other type gives
   * null. If decoding runs out of memory, a path is loaded again scaled to the view's size, or to
   * 480 by 800 before layout, while a resource id gives null.
   */
  private Bitmap decodeSource(Object source) {
    try {
      if ((source instanceof Integer)) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ((Integer)source).intValue());
        return bitmap;
      }
      if ((source instanceof String)) {
        Bitmap bitmap = BitmapFactory.decodeFile((String)source);
        return bitmap;
      }
    } catch (OutOfMemoryError error) {
      LogUtils.error(error);
      Toast.makeText(getContext(), ResString.out_of_memory, Toast.LENGTH_SHORT).show();
      if ((source instanceof String))
        try {
          if ((getWidth() <= 0) || (getHeight() <= 0)) {
            return NetworkUtils.loadScaledBitmap((String)source, 480, 800);
          }

          return NetworkUtils.loadScaledBitmap((String)source, getWidth(), getHeight());
        } catch (IOException exception) {
          LogUtils.error(exception);
          Toast.makeText(getContext(), ResString.image_load_failed, Toast.LENGTH_SHORT).show();
        }
    }
    return null;
  }

  /**
   * A stroke with no segments adds no item, but the listener is still told. path is set to null so
   * onDraw stops drawing a live stroke.
   */
  private void finishStroke()
  {
    if ((this.path != null) && (!this.path.isEmpty())) {
      PathItem pathItem = new PathItem(this);
      pathItem.color = this.color;
      pathItem.strokeWidth = this.strokeWidth;
      pathItem.path = this.path;
      this.items.add(pathItem);
    }

    if (this.changeListener != null) this.changeListener.onContentChanged();
    this.path = null;
  }

  private void initPaint()
  {
    this.color = getResources().getColor(17170444);
    // Round joins and caps keep the corners and ends of 12-pixel strokes rounded.
    this.strokeWidth = 12.0F;
    this.paint = new Paint();
    this.paint.setColor(this.color);
    this.paint.setAntiAlias(true);
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setStrokeWidth(this.strokeWidth);
    this.paint.setStrokeJoin(Paint.Join.ROUND);
    this.paint.setStrokeCap(Paint.Cap.ROUND);
    this.paint.setDither(true);
  }

  /**
   * Draws the resource at its decoded size, unscaled. The old background is recycled before
   * decoding, so an out-of-memory failure leaves no background at all.
   */
  private void loadResource(int resId)
  {
    this.changed = true;
    if (this.backgroundBitmap != null) {
      this.backgroundBitmap.recycle();
      this.backgroundBitmap = null;
    }
    try {
      this.backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);

      if (this.changeListener != null) this.changeListener.onContentChanged();
      invalidate();
    } catch (OutOfMemoryError error) {
      LogUtils.error(error);
      Toast.makeText(getContext(), ResString.image_load_failed, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Unlike loadResource, this recycles the old background only after the new one decodes, so a
   * failed or null decode keeps the current picture.
   */
  private void loadSource(Object source) {
    this.changed = false;
    if ((getWidth() <= 0) || (getHeight() <= 0)) {
      // not laid out yet; loaded again from onDraw
      this.pendingSource = source;
      return;
    }

    this.pendingSource = null;
    try {
      Bitmap bitmap = decodeScaled(source, getWidth(), getHeight());
      if (bitmap != null) {
        if (this.backgroundBitmap != null) {
          this.backgroundBitmap.recycle();
          this.backgroundBitmap = null;
        }
        this.backgroundBitmap = bitmap;
        if (this.changeListener != null) this.changeListener.onContentChanged();
        invalidate();
      }
    } catch (OutOfMemoryError error) {
      LogUtils.error(error);
      Toast.makeText(getContext(), ResString.image_load_failed, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Every new stroke starts from an empty Path and an empty history.
   */
  private void resetPath()
  {
    this.path = new Path();
    this.history.clear();
  }

  private void startStroke(float x, float y) {
    resetPath();
    this.path.moveTo(x, y);
    this.lastX = x;
    this.lastY = y;
  }

  // Decodes the source, turns landscape images upright and scales them to the given size.
  public Bitmap decodeScaled(Object source, float width, float height) {
    Bitmap bitmap = decodeSource(source);
    if (bitmap == null) return null;

    // A bitmap wider than it is tall is turned 90 degrees: 800x600 becomes 600x800, and with a
    // 480x800 target it is then scaled by 0.8 across and 1.0 down.
    if (bitmap.getWidth() > bitmap.getHeight())
    {
      Matrix rotateMatrix = new Matrix();
      rotateMatrix.setRotate(90.0F);
      try {
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, false);

        bitmap.recycle();
        bitmap = rotated;
      } catch (OutOfMemoryError error) {
        bitmap.recycle();
        if ((source instanceof String))
          try
          {
            if (!(width <= 0.0F) && !(height <= 0.0F)) {
              return NetworkUtils.loadScaledBitmap((String)source, (int)width, (int)height);
            }
            return NetworkUtils.loadScaledBitmap((String)source, 480, 800);
          }
          catch (IOException exception)
          {
            LogUtils.error(exception);
          }
        return null;
      }
    }

    // A non-positive target size returns the upright bitmap at its own size.
    if ((width <= 0.0F) || (height <= 0.0F)) {
      return bitmap;
    }
    Matrix scaleMatrix = new Matrix();
    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();
    // Width and height are scaled separately, so the result fills the target exactly and the
    // aspect ratio can change.
    scaleMatrix.postScale(width / bitmapWidth, height / bitmapHeight);
    Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, scaleMatrix, false);
    bitmap.recycle();
    return scaled;
  }

  public void setStrokeWidth(float strokeWidth)
  {
    this.strokeWidth = strokeWidth;
    this.paint.setStrokeWidth(this.strokeWidth);
  }

  public void setColor(int color) {
    this.color = color;
    this.paint.setColor(this.color);
  }

  /**
   * sizeLevel 0, 1 and 2 decode at full, half and quarter size per side, and other levels keep the
   * Options default. On out of memory the earlier stamp bitmap stays.
   */
  public void loadStamp(int resId, int sizeLevel) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    switch (sizeLevel) { case 0:
      options.inSampleSize = 1; break;
    case 1:
      options.inSampleSize = 2; break;
    case 2:
      options.inSampleSize = 4; break;
    }
    try {
      this.stampBitmap = BitmapFactory.decodeResource(getContext().getResources(), resId, options);
    } catch (OutOfMemoryError error) {
      LogUtils.error(error);
      Toast.makeText(getContext(), ResString.image_load_failed, Toast.LENGTH_SHORT).show();
    }
  }

  public void setBackgroundFromResource(int resId, boolean scaled) {
    if (scaled)
      loadSource(Integer.valueOf(resId));
    else
      loadResource(resId);
  }

  /**
   * The view takes over the bitmap: the previous one is recycled here, and clear or a later load
   * recycles this one.
   */
  public void setBackgroundBitmap(Bitmap bitmap)
  {
    this.changed = true;
    if (this.backgroundBitmap != null) {
      this.backgroundBitmap.recycle();
      this.backgroundBitmap = null;
    }

    this.backgroundBitmap = bitmap;

    if (this.changeListener != null) this.changeListener.onContentChanged();
    invalidate();
  }

  public void setChangeListener(ClearListener listener) {
    this.changeListener = listener;
  }

  /**
   * The file is first loaded within 480 by 800. It is kept as is if it is smaller than the view in
   * both directions; otherwise it is fitted to the view with its aspect ratio kept.
   */
  public void loadBackground(String imagePath) {
    this.changed = true;
    if ((getWidth() <= 0) || (getHeight() <= 0)) {
      // not laid out yet; loaded again from onDraw
      this.pendingPath = imagePath;
      return;
    }

    this.pendingPath = null;
    try {
      Bitmap bitmap = NetworkUtils.loadScaledBitmap(imagePath, 480, 800);
      if (bitmap != null) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (this.backgroundBitmap != null) {
          this.backgroundBitmap.recycle();
          this.backgroundBitmap = null;
        }
        if ((bitmapWidth < viewWidth) && (bitmapHeight < viewHeight)) {
          this.backgroundBitmap = bitmap;
        } else {
          int targetWidth;
          int targetHeight;
          // Compares aspect ratios by cross-multiplying, and a relatively wider bitmap is fitted
          // by width. For 480x800 in a 400x600 view, 480*600 = 288000 is less than 800*400 =
          // 320000, so the height is 600 and the width is 480*600/800 = 360.
          if (bitmapWidth * viewHeight >= bitmapHeight * viewWidth) {
            targetWidth = viewWidth;
            targetHeight = bitmapHeight * targetWidth / bitmapWidth;
          } else {
            targetHeight = viewHeight;
            targetWidth = bitmapWidth * targetHeight / bitmapHeight;
          }
          Bitmap scaled = NetworkUtils.scaleBitmap(bitmap, targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

          this.backgroundBitmap = scaled;
        }

        if (this.changeListener != null) this.changeListener.onContentChanged();
        // Strokes and stamps in items remain; only history is cleared.
        this.history.clear();
        invalidate();
      }
    } catch (IOException exception) {
      LogUtils.error(exception);
    } catch (OutOfMemoryError error) {
      LogUtils.error(error);
      Toast.makeText(getContext(), ResString.image_load_failed, Toast.LENGTH_SHORT).show();
    }
  }

  public boolean isChanged() {
    return this.changed;
  }

  /**
   * Drops strokes, stamps and the background, but leaves the changed flag alone and does not tell
   * the listener.
   */
  public void clear()
  {
    this.items.clear();
    this.history.clear();
    if (this.backgroundBitmap != null) {
      this.backgroundBitmap.recycle();
      this.backgroundBitmap = null;
    }
    invalidate();
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Renders the background, strokes and stamps as onDraw does, onto a new ARGB_8888 bitmap first
   * filled with graffiti_background. The view must have a nonzero size, because
   * Bitmap.createBitmap rejects zero dimensions.
   */
  public Bitmap exportBitmap() {
    Rect bounds = new Rect(2147483647, 2147483647, 0, 0);
    RectF stampBounds = new RectF();
    // bounds starts as the full view. Each stamp's rectangle, centered on its point, is then
    // checked against bounds edge by edge, and a stamp edge past the view gives the view's own
    // edge.
    bounds.set(0, 0, getWidth(), getHeight());
    Iterator itemIterator = this.items.iterator();
    Object item;
    while (itemIterator.hasNext()) {
      item = itemIterator.next();
      if ((item instanceof StampItem)) {
        StampItem stampItem = (StampItem)item;
        stampBounds = new RectF(stampItem.x - stampItem.bitmap.getWidth() / 2, stampItem.y - stampItem.bitmap.getHeight() / 2, stampItem.x + stampItem.bitmap.getWidth() / 2, stampItem.y + stampItem.bitmap.getHeight() / 2);

        if (stampBounds.left < 0.0F)
          bounds.left = 0;
        else if (bounds.left > stampBounds.left)
          bounds.left = (int)stampBounds.left;
        if (stampBounds.top < 0.0F)
          bounds.top = 0;
        else if (bounds.top > stampBounds.top)
          bounds.top = (int)stampBounds.top;
        if (stampBounds.right > getWidth())
          bounds.right = getWidth();
        else if (bounds.right < stampBounds.right)
          bounds.right = (int)stampBounds.right;
        if (stampBounds.bottom > getHeight())
          bounds.bottom = getHeight();
        else if (bounds.bottom < stampBounds.bottom)
          bounds.bottom = (int)stampBounds.bottom;
      }
    }
    Bitmap result = Bitmap.createBitmap(bounds.width() > 0 ? bounds.width() : getWidth(), bounds.height() > 0 ? bounds.height() : getHeight(), Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(result);
    Paint backgroundPaint = new Paint();
    backgroundPaint.setColor(getResources().getColor(ResColor.graffiti_background));
    canvas.drawRect(0.0F, 0.0F, bounds.width(), bounds.height(), backgroundPaint);
    if (this.backgroundBitmap != null) {
      int bitmapWidth = this.backgroundBitmap.getWidth();
      int bitmapHeight = this.backgroundBitmap.getHeight();
      int boundsWidth = bounds.width();
      int boundsHeight = bounds.height();
      // The background is centered in bounds at its own size, as in onDraw.
      int left = (boundsWidth - bitmapWidth) / 2;
      int top = (boundsHeight - bitmapHeight) / 2;
      int right = (boundsWidth + bitmapWidth) / 2;
      int bottom = (boundsHeight + bitmapHeight) / 2;
      Rect destination = new Rect(left, top, right, bottom);
      Paint bitmapPaint = new Paint();
      canvas.drawBitmap(this.backgroundBitmap, null, destination, bitmapPaint);
    }
    Iterator drawIterator = this.items.iterator();
    while (drawIterator.hasNext()) {
      item = drawIterator.next();
      if ((item instanceof PathItem)) {
        PathItem pathItem = (PathItem)item;
        Path itemPath = pathItem.path;
        Path offsetPath = new Path(itemPath);
        // Each stroke is copied and shifted by the top-left of bounds, so view coordinates land
        // correctly in the exported bitmap.
        offsetPath.offset(-bounds.left, -bounds.top);
        // These calls change the shared paint; onDraw sets the color and width again before every
        // item and before the live stroke.
        this.paint.setColor(pathItem.color);
        this.paint.setStrokeWidth(pathItem.strokeWidth);
        canvas.drawPath(offsetPath, this.paint);
      } else if ((item instanceof StampItem)) {
        StampItem stampItem = (StampItem)item;
        canvas.drawBitmap(stampItem.bitmap, stampItem.x - stampItem.bitmap.getWidth() / 2 - bounds.left, stampItem.y - stampItem.bitmap.getHeight() / 2 - bounds.top, null);
      }
    }

    return result;
  }

  public void setStampType(int stampType) {
    this.stampType = stampType;
  }

  /**
   * Removes the newest stroke or stamp, whichever it is, without telling the listener.
   */
  public void undo() {
    if (this.items.size() > 0)
    {
      this.items.remove(this.items.size() - 1);
      invalidate();
    }
  }

  public boolean canUndo() {
    return this.items.size() > 0;
  }

  /**
   * Deferred loads run here because the view has a size by now. Each load clears its pending field
   * before decoding, so a failed load is not retried on every pass, and a successful one calls
   * invalidate to draw again.
   */
  protected void onDraw(Canvas canvas)
  {
    if (this.pendingSource != null) {
      loadSource(this.pendingSource);
    }
    if (this.pendingPath != null) {
      loadBackground(this.pendingPath);
    }
    if (this.backgroundBitmap != null) {
      int bitmapWidth = this.backgroundBitmap.getWidth();
      int bitmapHeight = this.backgroundBitmap.getHeight();
      int viewWidth = getWidth();
      int viewHeight = getHeight();
      // The background is centered at its own size, not scaled: a 480x800 bitmap in a 720x1000
      // view fills (120,100) to (600,900).
      this.tempRect.set((viewWidth - bitmapWidth) / 2, (viewHeight - bitmapHeight) / 2, (viewWidth + bitmapWidth) / 2, (viewHeight + bitmapHeight) / 2);

      canvas.drawBitmap(this.backgroundBitmap, null, this.tempRect, null);
    }

    Iterator itemIterator = this.items.iterator();
    while (itemIterator.hasNext()) {
      Object item = itemIterator.next();
      if ((item instanceof PathItem)) {
        PathItem pathItem = (PathItem)item;
        // Each item sets the color and width itself, because one Paint is shared with the live
        // stroke and exportBitmap.
        this.paint.setColor(pathItem.color);
        this.paint.setStrokeWidth(pathItem.strokeWidth);
        canvas.drawPath(pathItem.path, this.paint);
      } else if ((item instanceof StampItem)) {
        StampItem stampItem = (StampItem)item;
        canvas.drawBitmap(stampItem.bitmap, stampItem.x - stampItem.bitmap.getWidth() / 2, stampItem.y - stampItem.bitmap.getHeight() / 2, null);
      }
    }

    // The stroke still in progress is drawn on top, in the current color and width.
    if (this.path != null) {
      this.paint.setColor(this.color);
      this.paint.setStrokeWidth(this.strokeWidth);
      canvas.drawPath(this.path, this.paint);
    }
  }

  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
  }

  /**
   * Actions 0, 2 and 1 are MotionEvent's ACTION_DOWN, ACTION_MOVE and ACTION_UP. Returning true
   * for every event keeps the move and up events coming after a down.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    float x = event.getX();
    float y = event.getY();
    if (this.mode == 0) {
      switch (event.getAction()) {
      case 0:
        this.downX = x;
        this.downY = y;
        startStroke(x, y);
        invalidate();
        break;
      case 2:
        extendStroke(x, y);
        invalidate();
        break;
      case 1:
        // a tap without movement leaves the current path unfinished
        RectF strokeBounds = new RectF();
        if (this.path != null) this.path.computeBounds(strokeBounds, true);
        // A release counts as a stroke when the finger moved more than 2 pixels from the down
        // point on either axis, or when the path has any width or height.
        if ((Math.abs(x - this.downX) > 2.0F) || (Math.abs(y - this.downY) > 2.0F) || (strokeBounds.width() > 0.0F) || (strokeBounds.height() > 0.0F)) {
          closeStroke();
          invalidate();
        }
        break;
      }
    }
    else if (this.mode == 1) {
      switch (event.getAction()) {
      case 0:
        addStamp(x, y);
        invalidate();
      }
    }

    return true;
  }

  /**
   * Points less than 4 pixels from the last accepted point on both axes are skipped and do not
   * move it. Otherwise a quadratic curve runs to the midpoint, with the previous point as control:
   * from (0,0) to (10,0) it ends at (5,0), and lastX becomes 10.
   */
  private void extendStroke(float x, float y) {
    float deltaX = Math.abs(x - this.lastX);
    float deltaY = Math.abs(y - this.lastY);
    if ((deltaX >= 4.0F) || (deltaY >= 4.0F)) {
      this.path.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0F, (this.lastY + y) / 2.0F);

      this.lastX = x;
      this.lastY = y;
    }
  }
}
