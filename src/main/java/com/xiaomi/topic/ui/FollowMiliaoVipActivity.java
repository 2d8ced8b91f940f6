/*
 * Shows a static list of VipHot entries with all of them preselected. The select button toggles
 * all, and confirm starts FollowVipTask. onCreate never loads data; it shows whatever vipList
 * already holds. The static loadVips starts VipFollowedCheckTask with any context.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FollowMiliaoVipActivity extends ListActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {
    /**
     * Taken once per process when the class loads, shared by all instances.
     */
    public static final int appSourceId = CommonApplication.nextSequence();
    TextView selectAllButton;
    TextView confirmButton;
    final Set selectedIds = new HashSet();
    /**
     * Static, so entries stay after the activity closes; the title and preselection count it at
     * creation time.
     */
    static final List<VipHot> vipList = new ArrayList<VipHot>();
    TextView titleView;
    VipListAdapter adapter;
    ImageLoader imageLoader;
    /**
     * Needs no activity instance, so it can run before this screen is opened.
     */
    public static void loadVips(Context context) {
        AsyncTaskUtils.executeAsync(new VipFollowedCheckTask(context), new Void[0]);
    }
    /**
     * Fills the selection with every vipId; an empty vipList leaves it empty.
     */
    private void collectSelectedIds() {
        selectedIds.clear();
        for (VipHot vip : vipList) {
            selectedIds.add(vip.vipId);
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.skip) {
            finish();
        } else if(v.getId() == R.id.revert_selection) {
            // Any selection clears it, and only an empty selection selects all. The confirm text,
            // enabled state and button label are then recomputed from the new size.
            if (selectedIds.isEmpty()) {
                collectSelectedIds();
            } else {
                selectedIds.clear();
            }
            confirmButton.setText(getString(R.string.vip_ok_placeholder, selectedIds.size()));
            confirmButton.setEnabled(!selectedIds.isEmpty());
            selectAllButton.setText(getString(selectedIds.isEmpty() ? R.string.choose_all : R.string.cancel_choose));
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.confirm) {
            AsyncTaskUtils.executeAsync(new FollowVipTask(this), new Void[0]);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference flag is set on every open, even when the user skips.
        PreferenceUtils.setSettingBoolean(this, "pref_key_miliao_vip_followed", true);
        setContentView(R.layout.follow_miliao_vip_activity);
        imageLoader = new ImageLoader(this);
        imageLoader.setImageCache(ImageCacheFactory.getImageCache(this, "common_image_cache"));
        collectSelectedIds();
        findViewById(R.id.skip).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        selectAllButton = (TextView) findViewById(R.id.revert_selection);
        selectAllButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(!selectedIds.isEmpty());
        confirmButton.setText(getString(R.string.vip_ok_placeholder, selectedIds.size()));
        // An empty vipList gives a count of 0 here and a disabled confirm button.
        titleView.setText(getString(R.string.vip_guide, vipList.size()));
        adapter = new VipListAdapter(this);
        getListView().setAdapter(adapter);
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses only while flinging and resumes on idle or touch scroll.
        if (scrollState == SCROLL_STATE_FLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }
}
