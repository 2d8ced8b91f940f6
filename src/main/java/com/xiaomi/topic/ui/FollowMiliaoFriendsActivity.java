/*
 * Shows recommended friends from a static list that every instance shares, with all of them
 * preselected. Rows toggle one friend, the select button toggles all, and confirm starts
 * FollowFriendsSubmitTask. If the static list is empty on create, FollowFriendsLoadTask is started
 * with this activity. Opening the screen records a preference flag.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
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
import com.xiaomi.topic.data.BuddyInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 推荐关注好友 */
public class FollowMiliaoFriendsActivity extends ListActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {
    /**
     * Taken once per process when the class loads, so all instances share the value.
     */
    public static final int appSourceId = CommonApplication.nextSequence();
    private TextView selectAllButton;
    private TextView confirmButton;
    /**
     * Holds userId values as boxed Longs; row toggles and the select-all button edit it, and the
     * adapter is refreshed after each change.
     */
    final Set selectedIds = new HashSet();
    /**
     * Static, so it outlives each activity and is read again by later instances.
     */
    static final List friendList = new ArrayList();
    FollowFriendsAdapter adapter;
    ImageLoader imageLoader;
    public static List getFriendList() {
        return friendList;
    }
    public static void setFriendList(List fl) {
        // The list is cleared and then refilled, so passing friendList itself would leave it
        // empty.
        friendList.clear();
        friendList.addAll(fl);
    }
    /**
     * Selects every friend in the list; an empty list leaves the selection empty.
     */
    final void collectSelectedIds() {
        selectedIds.clear();
        for (BuddyInfo ui : (List<BuddyInfo>) friendList) {
            selectedIds.add(ui.userId);
        }
    }
    private void loadFriends() {
        AsyncTaskUtils.executeAsync(new FollowFriendsLoadTask(this, this), new Void[0]);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.skip) {
            finish();
        } else if(v.getId() == R.id.revert_selection) {
            // Any selection at all clears it, and only an empty selection selects all. For
            // example, with 3 of 5 selected, a tap clears all instead of adding the other 2.
            if (selectedIds.isEmpty()) {
                collectSelectedIds();
            } else {
                selectedIds.clear();
            }
            confirmButton.setText(getString(R.string.follow_placeholder, selectedIds.size()));
            confirmButton.setEnabled(!selectedIds.isEmpty());
            selectAllButton.setText(getString(selectedIds.isEmpty() ? R.string.choose_all : R.string.cancel_choose));
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.confirm) {
            AsyncTaskUtils.executeAsync(new FollowFriendsSubmitTask(this), new Void[0]);
        } else {
            // Only views tagged with a BuddyInfo count as rows; clicks on other views do nothing.
            final Object tag = v.getTag();
            if (tag instanceof BuddyInfo) {
                BuddyInfo ui = (BuddyInfo) tag;
                final long userId = ui.userId;
                // userId autoboxes to Long, matching the entries added in collectSelectedIds, so
                // contains and remove find them.
                if (selectedIds.contains(userId)) {
                    selectedIds.remove(userId);
                } else {
                    selectedIds.add(userId);
                }
                confirmButton.setEnabled(!selectedIds.isEmpty());
                confirmButton.setText(getString(R.string.follow_placeholder, selectedIds.size()));
                selectAllButton.setText(getString(!selectedIds.isEmpty() ? R.string.cancel_choose : R.string.choose_all));
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceUtils.setSettingBoolean(this, "pref_key_miliao_followed", true);
        setContentView(R.layout.follow_miliao_friends_activity);
        imageLoader = new ImageLoader(this);
        imageLoader.setImageCache(ImageCacheFactory.getImageCache(this, "common_image_cache"));
        // Runs before the buttons are set up. If the list is still empty here, the count starts at
        // 0 and confirm stays disabled.
        collectSelectedIds();
        findViewById(R.id.skip).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title);
        selectAllButton = (TextView) findViewById(R.id.revert_selection);
        selectAllButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(!selectedIds.isEmpty());
        confirmButton.setText(getString(R.string.follow_placeholder, selectedIds.size()));
        titleText.setText(getString(R.string.follow_miliao_friends, friendList.size()));
        adapter = new FollowFriendsAdapter(this);
        TextView header = (TextView) getLayoutInflater().inflate(R.layout.follow_miliao_friends_header, null);
        // The header is added before setAdapter, so list positions include it.
        getListView().addHeaderView(header);
        getListView().setAdapter(adapter);
        if (friendList.isEmpty()) {
            loadFriends();
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses only during a fling and resumes on idle or touch scroll.
        if (scrollState == SCROLL_STATE_FLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }
}
