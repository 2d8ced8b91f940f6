/*
 * Switches the smiley panel between its five category tabs when a tab icon is clicked. The
 * constructor looks up the grid, tab backgrounds and tab icons from the host panel's root view
 * once. On each click, onClick resets every tab to its normal look and highlights the clicked one.
 * It then points the shared fields at that category's id, name and key arrays, and installs a
 * fresh grid adapter plus an item click listener that receives this controller. Only the recent
 * tab snapshots the recent list and passes it, with its header count, to the adapter and listener.
 */
package com.xiaomi.channel.common.smiley;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.utils.StatHelper;
import com.xiaomi.channel.common.utils.StatusCodes;

import java.util.LinkedList;

class SmileyTabController implements View.OnClickListener {
    /**
     * Package-visible state that onClick overwrites on each recognised tab click. The array and
     * prefix fields stay null until the first such click.
     */
    SmileyManager smileyManager;
    GridView gridView;
    String namePrefix;
    int[] smileyIds;
    String[] smileyNames;
    String[] smileyKeys;
    View recentTab;
    View tabEmoji;
    View tabLife;
    View tabCar;
    View tabNature;
    ImageView recentIcon;
    ImageView emojiIcon;
    ImageView lifeIcon;
    ImageView carIcon;
    ImageView natureIcon;
    Context context;
    AnimemojiPanel host;
    final AnimemojiPanel panel;

    /**
     * All views come from the host's root view, so its layout must already hold these ids.
     * findViewById returns null for a missing id, and onClick would then fail on that view.
     */
    public SmileyTabController(AnimemojiPanel panel, AnimemojiPanel host, Context context) {
        this.panel = panel;
        this.host = host;
        this.context = context;
        smileyManager = SmileyManager.getInstance();
        View root = this.host.getRootView();
        gridView = (GridView)root.findViewById(IdRes.smileyGrid);

        recentTab = root.findViewById(IdRes.recentTab);
        tabEmoji = root.findViewById(IdRes.emojiTab);
        tabLife = root.findViewById(IdRes.lifeTab);
        tabCar = root.findViewById(IdRes.carTab);
        tabNature = root.findViewById(IdRes.natureTab);

        recentIcon = (ImageView)root.findViewById(IdRes.recentTabIcon);
        emojiIcon = (ImageView)root.findViewById(IdRes.emojiTabIcon);
        lifeIcon = (ImageView)root.findViewById(IdRes.lifeTabIcon);
        carIcon = (ImageView)root.findViewById(IdRes.carTabIcon);
        natureIcon = (ImageView)root.findViewById(IdRes.natureTabIcon);
    }

    @Override
    public void onClick(View v) {
        // Any tab click dismisses the hint, whichever tab it was.
        panel.hintView.setVisibility(View.GONE);

        // Maps the clicked id to its index in tabIds and stores the status code at the same index.
        // For example, a click on the view whose id is tabIds[2] stores codes[2]. If no id
        // matches, instanceCount keeps its previous value.
        for (int j = 0; j < SmileyHelper.tabIds.length; j++) {
            if (SmileyHelper.tabIds[j] == v.getId()) {
                AnimemojiPanel.instanceCount = StatusCodes.codes[j];
            }
        }

        // The recent tab skips this check. Other tabs show DOWNLOADING while a download runs, or
        // NOT_DOWNLOADED if smileys are not ready. When neither holds, no state is set here.
        if (v.getId() != IdRes.recentTabIcon) {
            if (SmileyHelper.isDownloading()) {
                panel.showState(DownloadState.DOWNLOADING);
            } else if (!SmileyHelper.smileyReady) {
                panel.showState(DownloadState.NOT_DOWNLOADED);
            }
        }

        // Every tab is reset first so that only the branch below leaves one highlighted. An id
        // matching no branch leaves all tabs normal and the category fields unchanged.
        recentTab.setBackgroundResource(DrawableRes.firstTabNormalBg);
        tabEmoji.setBackgroundResource(DrawableRes.tabNormalBg);
        tabLife.setBackgroundResource(DrawableRes.tabNormalBg);
        tabCar.setBackgroundResource(DrawableRes.tabNormalBg);
        tabNature.setBackgroundResource(DrawableRes.tabNormalBg);

        recentIcon.setImageResource(DrawableRes.recentIconNormal);
        emojiIcon.setImageResource(DrawableRes.emojiIconNormal);
        lifeIcon.setImageResource(DrawableRes.lifeIconNormal);
        carIcon.setImageResource(DrawableRes.carIconNormal);
        natureIcon.setImageResource(DrawableRes.natureIconNormal);

        SmileyGridAdapter adapter = null;
        boolean includeRecent = false;
        int headerCount = 0;

        // The recent tab still uses the default face arrays, but also hands the adapter a list of
        // recent items.
        if (v.getId() == IdRes.recentTabIcon) {
            StatHelper.recordEvent(panel.getContext(), 2383);
            includeRecent = true;

            smileyIds = SmileyManager.faceResourceIds;
            namePrefix = SmileyManager.defaultPath;
            smileyNames = SmileyManager.faceNames;
            smileyKeys = SmileyManager.extraNames;

            host.setAnchorView(recentIcon);
            recentTab.setBackgroundResource(DrawableRes.firstTabSelectedBg);
            recentIcon.setImageResource(DrawableRes.recentIconSelected);

            // Cloning the LinkedList takes a shallow snapshot, so later changes to recentItems do
            // not reorder the list this adapter shows.
            AnimemojiPanel.pendingItems = (LinkedList)AnimemojiPanel.recentItems.clone();
            adapter = new SmileyGridAdapter(this.context, smileyIds, namePrefix, smileyKeys, smileyNames, AnimemojiPanel.pendingItems);
            // The header count comes from the same snapshot the adapter uses, so the listener's
            // offsets match the grid.
            headerCount = SmileyGridAdapter.headerCountFor(AnimemojiPanel.pendingItems);
        } else if (v.getId() == IdRes.emojiTabIcon) {
            StatHelper.recordEvent(panel.getContext(), 2384);
            smileyIds = SmileyManager.symbolResourceIds;
            namePrefix = SmileyManager.signDirectory;
            smileyNames = SmileyManager.signNames;
            smileyKeys = SmileyManager.signFileNames;
            host.setAnchorView(emojiIcon);
            tabEmoji.setBackgroundResource(DrawableRes.tabSelectedBg);
            emojiIcon.setImageResource(DrawableRes.emojiIconSelected);
        } else if (v.getId() == IdRes.lifeTabIcon) {
            StatHelper.recordEvent(panel.getContext(), 2385);
            smileyIds = SmileyManager.lifeResourceIds;
            namePrefix = SmileyManager.lifeDirectory;
            smileyNames = SmileyManager.lifeNames;
            smileyKeys = SmileyManager.lifeFileNames;
            host.setAnchorView(lifeIcon);
            tabLife.setBackgroundResource(DrawableRes.tabSelectedBg);
            lifeIcon.setImageResource(DrawableRes.lifeIconSelected);
        } else if (v.getId() == IdRes.carTabIcon) {
            smileyIds = SmileyManager.carResourceIds;
            namePrefix = SmileyManager.carDirectory;
            smileyNames = SmileyManager.carNames;
            smileyKeys = SmileyManager.carFileNames;
            host.setAnchorView(carIcon);
            tabCar.setBackgroundResource(DrawableRes.tabSelectedBg);
            carIcon.setImageResource(DrawableRes.carIconSelected);
        } else if (v.getId() == IdRes.natureTabIcon) {
            StatHelper.recordEvent(panel.getContext(), 2387);
            smileyIds = SmileyManager.natureResourceIds;
            namePrefix = SmileyManager.natureDirectory;
            smileyNames = SmileyManager.natureNames;
            smileyKeys = SmileyManager.natureFileNames;
            host.setAnchorView(natureIcon);
            tabNature.setBackgroundResource(DrawableRes.tabSelectedBg);
            natureIcon.setImageResource(DrawableRes.natureIconSelected);
        }

        // Only the recent branch creates an adapter, so every other tab gets one built from the
        // category arrays set above.
        if (adapter == null) {
            adapter = new SmileyGridAdapter(this.context, smileyIds, namePrefix, smileyKeys, smileyNames);
        }

        gridView.setAdapter(adapter);
        // A new listener is created on each click. It is built with includeRecent and headerCount,
        // which stay false and 0 for every tab except recent.
        gridView.setOnItemClickListener(new SmileyItemClickListener(this, includeRecent, headerCount));
    }
}
