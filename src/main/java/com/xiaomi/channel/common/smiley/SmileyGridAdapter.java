/*
 * Grid adapter for one smiley tab whose cells come in order as an optional header of recently used
 * smileys, then bundled drawable resources, then unpacked files under basePath. The cell count is
 * computed in updateCount at construction and on refresh, so the file section appears only once
 * the download is ready. getView picks the section from the position and clears recycled cells
 * before filling them.
 */
package com.xiaomi.channel.common.smiley;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;
import java.util.List;

public class SmileyGridAdapter extends BaseAdapter {
    private int[] resIds = null;
    private String[] fileNames;
    private String[] keys;
    private String basePath = null;
    private int totalCount = 0;
    File[] cacheFiles = null;
    Context context = null;
    private SmileyManager smileyManager;
    private List recentItems;
    /**
     * Stays 0 when no recent list is given, so the header branch in getView, which needs
     * smileyManager and recentItems, never runs for the first constructor.
     */
    private int headerCount;

    public SmileyGridAdapter(Context context, int[] resIds, String basePath, String[] fileNames, String[] keys) {
        this.resIds = resIds;
        this.basePath = basePath;
        this.context = context;
        this.fileNames = fileNames;
        this.keys = keys;
        updateCount();
    }

    public SmileyGridAdapter(Context context, int[] resIds, String basePath,
                                  String[] fileNames, String[] keys, List recentItems) {
        this.resIds = resIds;
        this.basePath = basePath;
        this.context = context;
        this.fileNames = fileNames;
        this.keys = keys;
        this.recentItems = recentItems;
        this.smileyManager = SmileyManager.getInstance();
        updateCount();
    }

    /**
     * Pads the header to whole rows of six: 1 to 6 recent items give 6 cells, 7 or more give 12,
     * and none gives 0.
     */
    public static int headerCountFor(List items) {
        int size = items.size();
        if (size <= 0) {
            return 0;
        }
        return (size <= 6) ? 6 : 12;
    }

    private void updateCount() {
        totalCount = resIds.length;
        // File smileys count only when the download is ready, a base path and file list exist, and
        // storage is neither busy nor full.
        if (SmileyHelper.smileyReady && !((TextUtils.isEmpty(basePath)) || (fileNames == null) || (fileNames.length <= 0) || NetworkUtils.isStorageBusy() || NetworkUtils.isStorageFull())) {
            totalCount += fileNames.length;
        }
        if (recentItems != null) {
            headerCount = headerCountFor(recentItems);
            totalCount += headerCount;
        }
    }

    public void refresh() {
        updateCount();
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return totalCount;
    }

    @Override public Object getItem(int i) {
        return null;
    }

    @Override public long getItemId(int i) {
        return 0;
    }

    @Override public View getView(int i, View view, ViewGroup viewGroup) {
        if (i > totalCount) {
            return null;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View root = (view == null ? layoutInflater.inflate(LayoutRes.smileyGridItem, null) : view);
        View background = root.findViewById(IdRes.smileyItemBackground);
        // Recycled views keep their old background, image and mark, so each is cleared before
        // being set.
        background.setBackgroundDrawable(null);

        ImageView image = (ImageView) root.findViewById(IdRes.smileyItemImage);
        image.setImageBitmap(null);

        View hintBg = root.findViewById(IdRes.smileyItemRecentMark);
        hintBg.setVisibility(View.GONE);

        if (i < headerCount) {
            // Cells past the end of the list stay blank as padding.
            if (i < recentItems.size()) {
                image.setImageBitmap(smileyManager.getBitmap(context, (String) recentItems.get(i)));
                background.setBackgroundResource(DrawableRes.smileyItemBg);
            }

            // With a 12-cell header only cells 6 to 11 get the mark; with 6 cells all of them do.
            if (headerCount == 6) {
                hintBg.setVisibility(View.VISIBLE);
            } else if (i >= headerCount - 6) {
                hintBg.setVisibility(View.VISIBLE);
            }
        } else {
            final int offset = i - headerCount;
            background.setBackgroundResource(DrawableRes.smileyItemBg);

            // Example: with 2 resources and a header of 6, position 9 gives offset 3, which reads
            // fileNames[1].
            if (offset < resIds.length) {
                image.setImageBitmap(SmileyManager.getResourceBitmap(resIds[offset], context, true));
            } else {
                image.setImageBitmap(SmileyManager.getFileBitmap(keys[offset], basePath + "/" + fileNames[offset - resIds.length], true));
            }
        }
        return root;
    }
}
