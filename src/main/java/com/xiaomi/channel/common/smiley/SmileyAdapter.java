/*
 * Backs a list of smiley rows with four cells each, drawn from one category, the package on
 * storage, or the recently used list. loadPage picks the source and item list, resets the image
 * loader and invalidates the list. getView then binds each row's four cells by index. Cell click
 * listeners push picks into the static recent list, which loadPage reloads on every call and
 * saveRecent persists. The adapter also pauses image loading while the list is flung.
 */
package com.xiaomi.channel.common.smiley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.SmileyFallbackImageRequest;
import com.xiaomi.channel.common.image.request.SmileyImageRequest;
import com.xiaomi.channel.common.smiley.emoticon.SmileyItem;
import com.xiaomi.channel.common.smiley.emoticon.SmileyThumbnail;

import java.util.LinkedList;
import java.util.List;

public class SmileyAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Static, so every adapter instance and ItemClickListener share one list. reloadRecent
     * replaces it with a new object rather than filling it.
     */
    static LinkedList recentList = new LinkedList();

    /**
     * Holds either a category's items or the recent list itself, depending on the source chosen in
     * loadPage. It is null until the first load, and size() treats that as empty.
     */
    private List items;

    private LayoutInflater inflater;

    private Context context;

    private int page;

    private SmileySource source;

    OnSmileySelectedListener listener;

    private ImageLoader imageLoader;

    private final int columns = 4;

    public SmileyAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // A blank 100 by 100 bitmap is shown while each smiley image loads.
        final Bitmap preview = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        imageLoader = new ImageLoader(this.context);
        // The cache name selects a shared image cache, so other users of the same name share
        // entries with this adapter.
        imageLoader.setImageCache(ImageCacheFactory.create(this.context, "common_image_cache"));
        imageLoader.setLoadingImage(preview);
        imageLoader.setImageFadeIn(false);
    }

    /**
     * Row p covers item indices 4p through 4p+3. For example, row 2 binds items 8, 9, 10 and 11.
     */
    private void bindRow(int position, View view) {
        View cell1 = view.findViewById(IdRes.smiley_cell_first);
        View cell2 = view.findViewById(IdRes.smiley_cell_second);
        View cell3 = view.findViewById(IdRes.smiley_cell_third);
        View cell4 = view.findViewById(IdRes.smiley_cell_fourth);
        bindCell((position + 1) * 4 - 4, cell1);
        bindCell((position + 1) * 4 - 3, cell2);
        bindCell((position + 1) * 4 - 2, cell3);
        bindCell((position + 1) * 4 - 1, cell4);
    }

    /**
     * Each cell is cleared and hidden before binding, because getView reuses rows and old images
     * and text would otherwise remain. A cell is shown only when its index is within range and its
     * item has a non-null name. With 10 items, cells 10 and 11 of row 2 stay hidden.
     */
    private void bindCell(int location, View view) {
        final ImageView imageView = (ImageView) view.findViewById(IdRes.smiley_image);
        final TextView textView = (TextView) view.findViewById(IdRes.smiley_name);
        imageView.setImageBitmap(null);
        view.setVisibility(View.GONE);
        if (location < size()) {
            SmileyItem item = (SmileyItem) items.get(location);
            if (item != null && item.getName() != null) {
                view.setVisibility(View.VISIBLE);
                textView.setText(item.getDescription());
                view.setOnClickListener(new ItemClickListener(this, item));
                // An index of -1 selects the fallback image request instead of the normal one.
                if (item.getIndex() != -1) {
                    imageLoader.loadImage(new SmileyImageRequest(item), imageView);
                } else {
                    imageLoader.loadImage(new SmileyFallbackImageRequest(item), imageView);
                }
            }
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setListener(OnSmileySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The recent list is reloaded on every call, whatever the source. A RECENT_USED page therefore
     * shows the current stored recents, and that page's items are the same object that clicks
     * reorder.
     */
    public void loadPage(SmileySource source, int category) {
        page = category;
        this.source = source;
        reloadRecent();
        if (this.source == SmileySource.RESOURCE) {
            items = AnimemojiManager.getCategoryItems(context, page);
        } else if (this.source == SmileySource.SDCARD) {
            Pair<SmileyThumbnail, List<SmileyItem>> packages = AnimemojiManager.loadCategory(getContext(), page);
            // A missing package or a package with no item list falls back to RESOURCE. The
            // recursion ends there because the RESOURCE branch never recurses.
            if (packages == null) {
                loadPage(SmileySource.RESOURCE, page);
                return;
            } else {
                items = packages.second;
                if (items == null) {
                    loadPage(SmileySource.RESOURCE, page);
                    return;
                }
            }
        } else if (this.source == SmileySource.RECENT_USED) {
            this.items = recentList;
        }
        // The loader is reset and resumed before invalidating. Rows rebuilt for the new page then
        // start fresh, even if a fling left loading paused.
        imageLoader.reset();
        imageLoader.resume();
        notifyDataSetInvalidated();
    }

    public void reloadRecent() {
        recentList = AnimemojiManager.getRecentUsed();
    }

    public void saveRecent() {
        AnimemojiManager.saveRecentUsed(recentList);
    }

    public int size() {
        return this.items == null ? 0 : this.items.size();
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Same pause-on-fling rule as PagerScrollListener, for lists that register the adapter itself
     * as scroll listener.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    /**
     * This counts rows, not items: ceil(size / 4). For example, 10 items give 2 full rows plus 1
     * partial row, 3 in all, and 0 items give 0.
     */
    public int getCount() {
        int count = size() / 4;
        if (size() % 4 != 0) {
            count++;
        }
        return count;
    }

    /**
     * Rows do not map to a single item, so no item or stable id is exposed.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled row view is reused as is. bindRow then rebinds all four of its cells.
     */
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(LayoutRes.smiley_row, null);
        }
        bindRow(position, view);
        return view;
    }
}
