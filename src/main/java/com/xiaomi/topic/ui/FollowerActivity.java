/*
 * Shows a paged list of BuddyInfo entries for the user whose numeric uuid arrives in the launching
 * intent. New pages load on scroll-to-bottom, on a footer tap and on pull-down refresh. Pages are
 * fetched by FollowerPageTask, which shares the package-private items, loading, pageIndex and
 * adapter fields with this class. showList, showEmptyOrError and updateFooter switch between the
 * list, its footer states and the empty panel. When the viewed user is the signed-in account, the
 * search box and a header entrance are shown; that header carries a dot while a static friend list
 * kept by another activity is not empty.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.adapter.RelationListAdapter;
import com.xiaomi.topic.data.BuddyInfo;

import java.util.ArrayList;
import java.util.List;

public class FollowerActivity extends ListActivity implements AbsListView.OnScrollListener {

    private PullDownRefreshListView listView;
    private View footerView;
    long userId;
    TopicApi dataManager;
    private View emptyPanel;
    View errorHint;
    RelationListAdapter adapter;
    final List<BuddyInfo> items = new ArrayList<BuddyInfo>();
    /**
     * Guards against overlapping page loads: once it is true, loadNextPage does nothing until it
     * is set back to false.
     */
    boolean loading = false;
    int pageIndex = 0;
    ImageLoader imageLoader;

    /**
     * Registered in onCreate only after a uuid is found, which is why onDestroy unregisters it
     * only when dataManager was also set.
     */
    private final BroadcastReceiver connectivityReceiver = new FollowerNetworkReceiver(this);
    /**
     * Written by onScroll and read by onScrollStateChanged, so a page load starts only when
     * scrolling comes to rest with the last row visible.
     */
    private boolean atListBottom = false;
    private View searchContainer;
    private View searchBar;
    private View friendsEntranceView;
    /**
     * Copy of the static friend list, or null when that list was null or empty;
     * updateNewFriendsHint shows the dot only when it holds at least one entry.
     */
    List newFriends;

    private void setupFriendsEntrance() {
        // The entrance is added as a header only for the signed-in account's own list. onCreate
        // calls this before setAdapter, which older ListView versions require for header views.
        if (String.valueOf(userId).equals(AccountHelper.getAccount(this).getUuid())) {
            friendsEntranceView = getLayoutInflater().inflate(R.layout.miliao_friends_entrace_in_my_fans, null);
            friendsEntranceView.setOnClickListener(new FollowFriendsClickListener(this));
            listView.addHeaderView(friendsEntranceView);
        }
    }

    /**
     * The footer is hidden rather than removed, so a later showList can bring it back;
     * networkError picks the hint text.
     */
    final void showEmptyOrError(boolean networkError) {
        footerView.setVisibility(View.INVISIBLE);
        emptyPanel.setVisibility(View.VISIBLE);
        TextView hint = (TextView)findViewById(R.id.empty_desc);
        if(networkError) {
            hint.setText(R.string.network_error);
        } else {
            hint.setText(R.string.the_list_is_empty);
        }
    }

    /**
     * While loading, only the spinner shows. Otherwise the button shows, with text telling whether
     * more rows can be fetched.
     */
    final void updateFooter(boolean isLoading, boolean noMore) {
        View progreeBar = footerView.findViewById(R.id.show_progress_bar_refresh);
        TextView moreBtn = (TextView)footerView.findViewById(R.id.show_list_more_items_button);
        if(isLoading) {
            progreeBar.setVisibility(View.VISIBLE);
            moreBtn.setVisibility(View.GONE);
        } else {
            progreeBar.setVisibility(View.GONE);
            moreBtn.setVisibility(View.VISIBLE);
            if(noMore) {
                moreBtn.setText(R.string.no_more_items);
            } else {
                moreBtn.setText(R.string.show_list_more_items);
            }
        }
    }

    final void loadFollowers() {
        // Runs FollowerInitTask through AsyncTaskUtils; onCreate calls this after loadNextPage has
        // already started its first page task.
        AsyncTaskUtils.exe(new FollowerInitTask(this, this), new Void[0]);
    }

    final void updateNewFriendsHint() {
        // Does nothing when the entrance header was never created, which is the case for another
        // user's list.
        if (null != friendsEntranceView) {
            View hintView = friendsEntranceView.findViewById(R.id.has_new_friends_icon);
            if (null != newFriends && newFriends.size() > 0) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateTitle() {
        TextView titleView = (TextView) findViewById(R.id.follow_title);
        if (String.valueOf(userId).equals(AccountHelper.getAccount(this).getUuid())) {
            titleView.setText(R.string.my_follow_str);
        } else {
            titleView.setText(R.string.her_follow_str);
        }
    }

    /**
     * Reverses showEmptyOrError: the footer is visible again and the empty panel is hidden.
     */
    final void showList() {
        footerView.setVisibility(View.VISIBLE);
        emptyPanel.setVisibility(View.INVISIBLE);
    }

    final void loadNextPage() {
        // loading is set before the task starts, so a second trigger (scroll, footer tap or
        // refresh) during the fetch is ignored. The footer switches to its spinner at once.
        if(!loading) {
            showList();
            loading = true;
            updateFooter(loading, false);
            new FollowerPageTask(this).execute();
        }
    }

    private View createFooterView() {
        View view1 = LayoutInflater.from(this).inflate(R.layout.show_more_item, null);
        View progressRefresh = view1.findViewById(R.id.show_progress_bar_refresh);
        View moreItemBtn =  view1.findViewById(R.id.show_list_more_items_button);
        progressRefresh.setVisibility(View.GONE);
        moreItemBtn.setVisibility(View.VISIBLE);
        view1.setOnClickListener(new RefreshClickListener(this));
        return view1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK return from the friend-follow screen that reports result_buddy_followed as
        // true acts here. The friend list is copied again for the dot, and startRefresh runs the
        // pull-down refresh.
        if (requestCode == FollowMiliaoFriendsActivity.appSourceId 
                && resultCode == RESULT_OK 
                && null != data) {
            boolean isDataChanged = data.getBooleanExtra("result_buddy_followed", false);
            if (isDataChanged) {
                newFriends = new ArrayList(
                        FollowMiliaoFriendsActivity.getFriendList());
                updateNewFriendsHint();
                listView.startRefresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_follow_layout);
        searchContainer = findViewById(R.id.friend_search_container);
        searchBar = searchContainer.findViewById(R.id.search_bar_friend_id);
        searchBar.setOnClickListener(new SearchClickListener(this));
        String uuid = getIntent().getStringExtra("uuid");
        // Without a uuid extra, nothing past the search bar is set up: the list, adapter, receiver
        // and data manager stay unset and no load starts. Long.parseLong throws
        // NumberFormatException if the extra is not a decimal number.
        if(!TextUtils.isEmpty(uuid)) {
            imageLoader = new ImageLoader(this);
            imageLoader.setImageCache(ImageCacheFactory.getImageCache(this, "common_image_cache"));
            userId = Long.parseLong(uuid);
            dataManager = new TopicApi(this);
            emptyPanel = findViewById(R.id.empty_panel);
            emptyPanel.setVisibility(View.GONE);
            listView = (PullDownRefreshListView)findViewById(android.R.id.list);
            listView.setRefreshListener(new FollowerPageLoader(this));
            setupFriendsEntrance();
            // The search box appears only on the signed-in account's own list, using the same
            // check as setupFriendsEntrance.
            if (String.valueOf(userId).equals(AccountHelper.getAccount(this).getUuid())) {
                searchContainer.setVisibility(View.VISIBLE);
            } else {
                searchContainer.setVisibility(View.GONE);
            }
            adapter = new RelationListAdapter(this, items, null, imageLoader);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(this);
            listView.setFooterDividersEnabled(false);
            footerView = createFooterView();
            listView.addFooterView(footerView);
            errorHint = findViewById(R.id.error_hint);
            // The hint reflects connectivity at creation time; the receiver registered below
            // handles later changes.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                errorHint.setVisibility(View.VISIBLE);
            } else {
                errorHint.setVisibility(View.GONE);
            }
            errorHint.setOnClickListener(new FollowerNetworkHintClickListener(this));
            updateTitle();
            loadNextPage();
            View backBtn = findViewById(R.id.follow_back_id);
            backBtn.setOnClickListener(new FollowerFinishClickListener(this));
            registerReceiver(connectivityReceiver, 
            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            
            // Read now so the dot is right before any refresh happens.
            if (null == FollowMiliaoFriendsActivity.getFriendList()
                    || FollowMiliaoFriendsActivity.getFriendList().size() <= 0) {
                newFriends = null;
            } else {
                newFriends = new ArrayList(
                        FollowMiliaoFriendsActivity.getFriendList());
            }
            updateNewFriendsHint();
            
            loadFollowers();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (dataManager != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int index, long id) {
        // Positions include header rows. With the entrance header present, tapping position 3
        // opens items.get(2), and a tap on the header itself gives -1 and is ignored.
        int viewIndex = index - this.listView.getHeaderViewsCount();
        if (viewIndex >= 0) {
            StatLogger.postStatWithValue(this, "and_mine_follow_click", viewIndex);
            TopicHelper.openPersonalPage(this, items.get(viewIndex));
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // totalItemCount includes header and footer rows. For example, first 10 plus visible 8
        // against a total of 18 counts as the bottom.
        if(firstVisibleItem + visibleItemCount >=totalItemCount) {
            atListBottom = true;
        } else {
            atListBottom = false;
        }

        adapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Coming to rest at the bottom loads the next page, and that state change is not passed to
        // the adapter. Every other change is forwarded so the adapter can react to scrolling.
        if(atListBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadNextPage();
        } else {
            adapter.onScrollStateChanged(view, scrollState);
        }
    }
}
