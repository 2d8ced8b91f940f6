/*
 * Builds one thumbnail view per ItemHolder for a PagedGrid, counting each item as one page. By
 * mode, a holder is drawn as a rounded colour swatch (0), a background image resource (1) or a
 * stamp image resource (2). Its overlay marks it selected when its index matches the corresponding
 * index on AbstractHandWriteActivity. For modes 0 and 1, the index read depends on the activity's
 * currentMode, so graffiti and gesture keep separate selections. Clicks go through
 * ItemClickListener to the holder's own listener.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.util.List;

/**
 * Grid adapter that shows selectable thumbnails for the hand-write activity.
 */
class ThumbnailAdapter extends PagedGrid {
    final AbstractHandWriteActivity activity;
    private int mode;
    /**
     * Raw list whose elements must be ItemHolder, because createPageView casts them.
     */
    private List items;

    public ThumbnailAdapter(AbstractHandWriteActivity activity, Context context, List items,
            int mode, int type) {
        // Defaults to 2 columns and 5 rows.
        this(activity, context, items, mode, 2, 5, type);
    }

    public ThumbnailAdapter(AbstractHandWriteActivity activity, Context context, List items,
            int mode, int column, int row, int type) {
        super(context, column, row, type);
        this.activity = activity;
        this.items = items;
        this.mode = mode;
        // Layout params are set on the adapter itself; XMTableView reads them back with
        // getLayoutParams for its row container.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private View createView(final ItemHolder
            holder) {
        View view = LayoutInflater.from(activity).inflate(LayoutRes.thumbnail_item, null);
        ImageView thumbnail = (ImageView) view.findViewById(IdRes.thumbnail);
        ImageView overlay = (ImageView) view.findViewById(IdRes.overlay);
        // The holder keeps the views of the most recently created item view.
        holder.thumbView = thumbnail;
        holder.overlayView = overlay;
        // Holders with colorRes 0 or the default -1 get no image and no selection state, but the
        // view is still returned and clickable.
        if (holder.colorRes > 0) {
            if (mode == 0) {
                if (activity.currentMode == 1) {
                    updateSelection(activity.graffitiColorIndex, overlay, holder);
                } else {
                    updateSelection(activity.gestureColorIndex, overlay, holder);
                }
                // The swatch is an 80x80 square filled with the holder's colour resource, using
                // the 16-bit ARGB_4444 config, which takes half the memory of ARGB_8888.
                Bitmap sbackground = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(sbackground);
                Paint paint = new Paint();
                paint.setColor(activity.getResources().getColor(holder.colorRes));
                canvas.drawRect(0, 0, 80, 80, paint);
                float outerbound = 15.0f;
                // If NetworkUtils.roundCorners runs out of memory, the thumbnail stays blank
                // instead of failing the whole grid.
                try {
                    thumbnail.setImageBitmap(NetworkUtils.roundCorners(sbackground, outerbound));
                } catch (OutOfMemoryError e) {
                    // do nothing.
                }
            } else if (mode == 1) {
                if (activity.currentMode == 1) {
                    updateSelection(activity.graffitiBackgroundIndex, overlay, holder);
                } else {
                    updateSelection(activity.gestureBackgroundIndex, overlay, holder);
                }
                // In modes 1 and 2, colorRes is used as a drawable resource rather than a colour.
                thumbnail.setImageResource(holder.colorRes);
            } else if (mode == 2) {
                // Stamps have a single selection index that does not depend on currentMode.
                updateSelection(activity.stampTypeIndex, overlay, holder);
                thumbnail.setImageResource(holder.colorRes);
            }
        }
        view.setOnClickListener(new ItemClickListener(this, holder));
        return view;
    }

    private void updateSelection(int index, ImageView overlay, ItemHolder holder) {
        // Example: with stampTypeIndex 3, only the holder whose index is 3 gets the selected
        // overlay; every other one is reset to normal, so re-creating views refreshes the
        // highlight.
        if (index == holder.index) {
            overlay.setBackgroundResource(DrawableRes.thumbnail_selected);
            holder.selected = true;
        } else {
            overlay.setBackgroundResource(DrawableRes.thumbnail_normal);
            holder.selected = false;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public View createPageView(int pageIndex) {
        // The page index is used directly as the list index, so a page here is a single item.
        return createView((ItemHolder) items.get(pageIndex));
    }

}
