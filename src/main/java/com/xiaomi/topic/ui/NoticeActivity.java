/*
 * Shows notices in three tabs (friend, message, system) as pages of a ViewPager, each page a
 * pull-to-refresh list backed by a CursorAdapter whose cursor starts out null and is filled by
 * background tasks started from onCreate. selectTab keeps the highlighted tab, the pager page, the
 * empty panel, stat logging and the posted notification in step, and queues a runnable on
 * XMTopicApplication when the user moves to a tab that still has unread rows. The message page
 * also holds an audio recorder and a reply bar whose target lives in intent, topic, replyUuid and
 * replyName and is cleared by resetReply. Context menus map a row back to a notice through per-tab
 * HashMaps keyed by position and confirm deleting one notice or every notice of the tab's type
 * codes. onCreate registers a connectivity receiver and a DbAccessor listener, and onDestroy
 * removes both, closes the adapters' cursors and stops playback.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageWorker;
import com.xiaomi.channel.common.kge.ui.ChooseAccompanyActivity;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.playback.PlaybackNotification;
import com.xiaomi.topic.NotificationHelper;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.audio.TouchAreaView;
import com.xiaomi.topic.audio.TouchableTopicAudioRecorderView;
import com.xiaomi.topic.cache.DataChangeListener;
import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.CommentReplyMessage;
import com.xiaomi.topic.data.FriendNotice;
import com.xiaomi.topic.data.FriendRequestNotice;
import com.xiaomi.topic.data.GroupNotice;
import com.xiaomi.topic.data.HotTopicItem;
import com.xiaomi.topic.data.HotTopicMessage;
import com.xiaomi.topic.data.LikeNotice;
import com.xiaomi.topic.data.LinkMessage;
import com.xiaomi.topic.data.PostCommentMessage;
import com.xiaomi.topic.data.SearchSuggestion;
import com.xiaomi.topic.data.TextContent;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicDataItem;
import com.xiaomi.topic.data.TopicItem;
import com.xiaomi.topic.manager.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    /**
     * Groups the PlaybackNotification instances started from this screen; stopAllVoices looks them
     * up under this key to close their players.
     */
    public static final String VOICES_CONTEXT_KEY = NoticeActivity.class.getName() + "_voices_context";
    /**
     * One adapter per tab; each is built with a null cursor, so its count is zero and updateCounts
     * shows the empty header text until a load supplies rows.
     */
    NoticeCursorAdapter friendAdapter;
    SystemNoticeAdapter systemAdapter;
    MessageNoticeAdapter messageAdapter;
    private final int friendType = 1;
    private final int messageType = 2;
    private final int systemType = 3;
    private final int systemTypeAlt = 3;
    private final int commentType = 4;
    /**
     * Integer notice type codes that "delete all" removes for the friend tab; the message and
     * system lists below work the same way, and all three are filled in onCreate before any menu
     * can use them.
     */
    public ArrayList friendDeleteTypes = new ArrayList();
    public ArrayList messageDeleteTypes = new ArrayList();
    public ArrayList systemDeleteTypes = new ArrayList();
    /**
     * Index of the selected tab, or -1 before the first selection; initTabs reads -1 as the cue to
     * take the starting tab from the launching intent.
     */
    int currentTab = -1;

    /**
     * Tab views in pager order, so one index serves as the tab index, the pager page and the value
     * of currentTab.
     */
    final int[] tabIds =
            new int[] { R.id.tab_friend, R.id.tab_message, R.id.tab_system };
    boolean friendRefreshed = false;
    boolean messageRefreshed = false;
    boolean systemRefreshed = false;
    private final int index0 = 0;
    private final int index1 = 1;
    private final int index2 = 2;
    private final int index3 = 3;
    private final int index4 = 4;
    private final int index5 = 5;
    /**
     * Registered with DbAccessor in onCreate and removed in onDestroy; the two calls must stay
     * paired so the accessor does not keep a destroyed activity.
     */
    private final DataChangeListener dataChangeListener = new NoticeRefreshListener(this);
    private View emptyPanel;
    /**
     * Listens for connectivity changes between registerReceiver in onCreate and unregisterReceiver
     * in onDestroy.
     */
    private final BroadcastReceiver connectivityReceiver = new NoticeNetworkReceiver(this);

    View errorHintView;
    Context context;

    FrameLayout messageLayout;
    View replyFloorArea;
    TextView replyFloorText;
    View closeReplyFloor;

    TouchableTopicAudioRecorderView audioRecorderView;
    TouchAreaView touchArea;
    /**
     * Reply target for the message tab; these four fields are cleared together by resetReply along
     * with the reply bar.
     */
    Intent intent;
    Topic topic;
    String replyUuid;
    String replyName;
    ImageWorker imageLoader;

    TopicApi topicApi;
    /**
     * Per-tab maps from a row's position, with header rows already subtracted, to the notice shown
     * there; onContextItemSelected looks notices up in them by that position.
     */
    HashMap friendNotices;
    HashMap messageNotices;
    HashMap systemNotices;
    ViewPagerCanDisableScroll viewPager;
    PullDownRefreshListView friendListView;
    PullDownRefreshListView messageListView;
    PullDownRefreshListView systemListView;
    TextView friendUnreadCnt;
    TextView messageUnreadCnt;
    TextView systemUnreadCnt;

    /**
     * Each xxxLoading flag is set by its load method so that a second call while it is still true
     * starts no second task.
     */
    boolean pulling;
    boolean firstTabLoading;
    boolean thirdTabLoading;
    boolean friendLoading;
    boolean messageLoading;
    boolean systemLoading;

    /**
     * Compares the signing certificates of this app and the named package; only SIGNATURE_MATCH
     * counts, so a package that is not installed or is signed differently gives false.
     */
    private boolean hasSameSignature(String packageName) {
        return getPackageManager().checkSignatures(getPackageName(), packageName)
                == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * Reads the count header that initLists and initMessageView add to every list, so it must only
     * run after those headers exist.
     */
    private void setHeaderText(ListView listView, String hint) {
        TextView textView = (TextView) listView.findViewById(R.id.cnt_header);
        textView.setText(hint);
    }

    /**
     * Asks before deleting a single notice; the positive button hands the notice to
     * StopAudioOnClickListener and cancel only dismisses the dialog.
     */
    private void confirmDeleteNotice(final TopicDataItem notice) {
        new AlertDialog.Builder(this).setTitle(R.string.topic_hint)
                .setMessage(R.string.self_delete_notice_confirm)
                .setPositiveButton(R.string.queding, new StopAudioOnClickListener(this, notice))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Shows the reply bar with the target's name filled into the comment_sb format string.
     */
    void showReplyFloor(String name) {
        replyFloorArea.setVisibility(View.VISIBLE);
        replyFloorText.setText(getString(R.string.comment_sb, name));
    }

    /**
     * Asks before deleting every notice whose type is in the given list; the positive button
     * passes that list to ConfirmDeleteClickListener.
     */
    private void confirmDeleteAll(final ArrayList types) {
        new AlertDialog.Builder(this).setTitle(R.string.topic_hint)
                .setMessage(R.string.self_delete_all_notice_confirm)
                .setPositiveButton(R.string.queding, new ConfirmDeleteClickListener(this, types))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Shows the shared empty panel with either a network error or an empty-list message; the calls
     * in selectTab always pass false.
     */
    void showEmptyState(boolean isNetworkError) {
        emptyPanel.setVisibility(View.VISIBLE);
        TextView emptyDesc = (TextView) findViewById(R.id.empty_desc);
        if (isNetworkError) {
            emptyDesc.setText(R.string.network_error);
        } else {
            emptyDesc.setText(R.string.the_list_is_empty);
        }
    }

    /**
     * Builds the pager and all three lists; the friend and system lists are inflated on their own,
     * while the message list lives inside the layout built by initMessageView. All three adapters
     * are created here, and updateCounts and selectTab depend on them.
     */
    private void initLists() {
        viewPager = (ViewPagerCanDisableScroll) findViewById(R.id.view_pager);

        viewPager.setAdapter(new NoticePagerAdapter(this));
        viewPager.setOnPageChangeListener(new NoticePageChangeListener(this));

        friendListView = (PullDownRefreshListView) LayoutInflater.from(this).inflate(
                R.layout.nearby_page_item, null);
        friendListView.setRefreshListener(new TopNoticeLoadListener(this));

        friendListView.addHeaderView(getLayoutInflater()
                .inflate(R.layout.mypage_cnt_header, null));
        // The unread count views belong to the activity layout, not the inflated list, so they are
        // found on the activity.
        friendUnreadCnt = (TextView) findViewById(R.id.friend_notice_unread_cnt);

        friendAdapter = new NoticeCursorAdapter(this, this, null, false);
        friendListView.setAdapter(friendAdapter);
        friendListView.setOnItemClickListener(this);

        friendListView.setOnCreateContextMenuListener(new FriendNoticeContextMenuListener(this));

        initMessageView();

        systemListView = (PullDownRefreshListView) LayoutInflater.from(this).inflate(
                R.layout.nearby_page_item, null);
        systemListView.setRefreshListener(new BottomNoticeLoadListener(this));

        systemListView.addHeaderView(getLayoutInflater()
                .inflate(R.layout.mypage_cnt_header, null));
        systemUnreadCnt = (TextView) findViewById(R.id.system_notice_unread_cnt);
        systemAdapter = new SystemNoticeAdapter(this, this, null, false);
        systemListView.setAdapter(systemAdapter);
        systemListView.setOnItemClickListener(this);
        systemListView.setOnCreateContextMenuListener(new NoticeContextMenuListener(this));

        // All three lists share one scroll listener so that image loading pauses while any of them
        // is flinging.
        friendListView.setOnScrollListener(this);
        messageListView.setOnScrollListener(this);
        systemListView.setOnScrollListener(this);
    }

    /**
     * The bounds check makes a call with -1, as selectTab makes on the first selection, do
     * nothing.
     */
    private void deselectTab(int index) {
        if (index < tabIds.length && index >= 0) {
            View tab = findViewById(tabIds[index]);
            tab.setSelected(false);
        }
    }

    /**
     * Drops the reply target and hides the reply bar; INVISIBLE keeps its space in the layout,
     * where GONE would not.
     */
    final void resetReply() {
        intent = null;
        topic = null;
        replyUuid = null;
        replyName = null;
        replyFloorArea.setVisibility(View.INVISIBLE);
        replyFloorText.setText("");
    }

    private void highlightTab(int index) {
        if (index < tabIds.length && index >= 0) {
            View tab = findViewById(tabIds[index]);
            tab.setSelected(true);
        }
    }

    /**
     * Runs on every onResume. The first time it selects the tab from the "notice_tab" extra
     * (default 1, the message tab); later it passes currentTab again, which selectTab treats as no
     * change apart from refreshing the message adapter.
     */
    private void initTabs() {

        findViewById(R.id.tab_friend).setOnClickListener(this);
        findViewById(R.id.tab_message).setOnClickListener(this);
        findViewById(R.id.tab_system).setOnClickListener(this);

        if (currentTab == -1) {
            int tabIndex = getIntent().getIntExtra("notice_tab", 1);
            selectTab(tabIndex);
        } else {
            selectTab(currentTab);
        }
        updateCounts();
    }

    /**
     * Sets each list's header to the row count or to an empty-list message; for example, a message
     * cursor with 3 rows gives notice_cnt_place formatted with 3.
     */
    final void updateCounts() {
        if (!friendAdapter.isEmpty()) {
            setHeaderText(friendListView,
                    getString(R.string.notice_cnt_place, friendAdapter.getCount()));
        } else {
            setHeaderText(friendListView, getString(R.string.my_notice_list_is_empty));
        }

        if (!messageAdapter.isEmpty()) {
            setHeaderText(messageListView,
                    getString(R.string.notice_cnt_place, messageAdapter.getCount()));
        } else {
            setHeaderText(messageListView, getString(R.string.my_notice_list_is_empty));
        }

        if (!systemAdapter.isEmpty()) {
            setHeaderText(systemListView,
                    getString(R.string.notice_cnt_place, systemAdapter.getCount()));
        } else {
            setHeaderText(systemListView, getString(R.string.my_notice_list_is_empty));
        }
    }

    /**
     * The message page is a FrameLayout that stacks the list, the audio recorder and the reply
     * bar. The recorder receives its touch area before its callback, and the reply bar's close
     * control gets its own listener.
     */
    void initMessageView() {
        messageLayout = (FrameLayout) LayoutInflater.from(this).inflate(
                R.layout.message_notice_layout, null);

        audioRecorderView = (TouchableTopicAudioRecorderView) messageLayout
                .findViewById(R.id.post_tiezi_layout);
        touchArea = (TouchAreaView) messageLayout.findViewById(R.id.touch_area_view);
        audioRecorderView.setTouchArea(touchArea);
        audioRecorderView.setCallback(new NoticeAudioCallback(this));
        messageLayout.findViewById(R.id.commeont_action_button).setOnClickListener(
                new NoticeReplyClickListener(this));

        replyFloorArea = messageLayout.findViewById(R.id.reply_louceng_area);
        replyFloorText = (TextView) messageLayout.findViewById(R.id.reply_floor_text);
        closeReplyFloor = messageLayout.findViewById(R.id.close_reply_floor);
        closeReplyFloor.setOnClickListener(new NoticeActionClickListener(this));

        messageListView = (PullDownRefreshListView) messageLayout
                .findViewById(android.R.id.list);
        messageListView.setRefreshListener(new NoticePullRefreshListener(this));

        messageListView.addHeaderView(getLayoutInflater().inflate(R.layout.mypage_cnt_header,
                null));
        // Looked up on the activity rather than on messageLayout, because the count view sits in
        // the tab bar.
        messageUnreadCnt = (TextView) findViewById(R.id.message_notice_unread_cnt);

        messageAdapter = new MessageNoticeAdapter(this, this, null, false);
        messageListView.setAdapter(messageAdapter);
        messageListView.setOnItemClickListener(this);

        messageListView.setOnCreateContextMenuListener(new NoticeItemContextMenuListener(this));
    }

    /**
     * Builds everything in a fixed order: image worker, API client and maps, delete type codes,
     * lists and adapters, then tab state, hint views, receivers and finally the three loads. The
     * tabs are not selected here; onResume does that through initTabs once the adapters exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);

        context = this;

        imageLoader = new ImageWorker(this);
        imageLoader.setCache(ImageCacheFactory.createCache(this, "common_image_cache"));
        topicApi = new TopicApi(this);
        friendNotices = new HashMap();
        messageNotices = new HashMap();
        systemNotices = new HashMap();
        // Friend tab type codes: 11 and 12.
        friendDeleteTypes.add(11);
        friendDeleteTypes.add(12);
        messageDeleteTypes.add(2);
        messageDeleteTypes.add(3);
        messageDeleteTypes.add(9);
        messageDeleteTypes.add(10);
        systemDeleteTypes.add(4);
        systemDeleteTypes.add(13);
        systemDeleteTypes.add(5);
        systemDeleteTypes.add(6);
        systemDeleteTypes.add(7);
        systemDeleteTypes.add(8);
        systemDeleteTypes.add(14);
        findViewById(R.id.back).setOnClickListener(new BackOrFinishClickListener(this));
        initLists();

        // Clears any selected state on the tabs; the real selection is applied later by initTabs
        // in onResume.
        for (int i = index0; i < tabIds.length; i++) {
            deselectTab(i);
        }

        emptyPanel = findViewById(R.id.empty_panel);
        emptyPanel.setVisibility(View.GONE);

        errorHintView = findViewById(R.id.error_hint);
        // Shows the error hint only when no network is available at startup; tapping it opens the
        // network help screen through OpenNetworkHintClickListener.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            errorHintView.setVisibility(View.VISIBLE);
        } else {
            errorHintView.setVisibility(View.GONE);
        }
        errorHintView.setOnClickListener(new OpenNetworkHintClickListener(this));

        registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        DbAccessor.addListener(dataChangeListener);

        loadFriendNotices();
        loadMessageNotices();
        loadSystemNotices();
    }

    /**
     * The flag is set before the task starts and is not cleared here, so repeated calls while
     * loading are ignored.
     */
    final void loadFriendNotices() {
        if (!friendLoading) {
            friendLoading = true;
            AsyncTaskUtils.executeAsync(new NoticeNoticesCursorTask(this), new Void[] {});
        }
    }

    final void loadMessageNotices() {
        if (!messageLoading) {
            messageLoading = true;
            AsyncTaskUtils.executeAsync(new NoticeCommentsCursorTask(this), new Void[] {});
        }
    }

    final void loadSystemNotices() {
        if (!systemLoading) {
            systemLoading = true;
            AsyncTaskUtils.executeAsync(new NoticeLikesCursorTask(this), new Void[] {});
        }
    }

    /**
     * Undoes the registrations made in onCreate, stops audio and closes whichever cursor each
     * adapter still holds; the null checks cover adapters that never received a cursor.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
        DbAccessor.removeListener(dataChangeListener);
        ImageLoader.getInstance(this).reset();
        stopAllVoices();

        if (systemAdapter != null && systemAdapter.getCursor() != null) {
            systemAdapter.getCursor().close();
        }
        if (messageAdapter != null && messageAdapter.getCursor() != null) {
            messageAdapter.getCursor().close();
        }
        if (friendAdapter != null && friendAdapter.getCursor() != null) {
            friendAdapter.getCursor().close();
        }
    }

    final void hideEmptyPanel() {
        emptyPanel.setVisibility(View.GONE);
    }

    /**
     * Closes the player of every PlaybackNotification registered under VOICES_CONTEXT_KEY; a null
     * list means none are registered.
     */
    final void stopAllVoices() {
        ArrayList allVoices = PlaybackNotification.findAll(VOICES_CONTEXT_KEY);
        if (allVoices != null) {
            for (Object voice1s : allVoices) {
                PlaybackNotification voice = (PlaybackNotification) voice1s;
                voice.getPlayer().close();
            }
        }
    }

    /**
     * Counts the cursor rows whose column 4 holds 0, read as unread. For example, column values 0,
     * 1 and 0 give 2. A null or empty cursor gives 0.
     */
    public int countUnread(CursorAdapter adapter) {
        int count = 0;
        Cursor cursor = adapter.getCursor();

        if (cursor != null && cursor.moveToFirst()) {
            while (true) {
                // index0 + index4 selects column 4, and index1 adds one to the count.
                if (cursor.getInt(index0 + index4) == 0) {
                    count += index1;
                }
                if (cursor.moveToNext() == false)
                    break;
            }
        }

        return count;
    }

    /**
     * Acts only when the index changes: it closes any open context menu, highlights the new tab
     * and clears the old one, moves the pager, logs a stat, shows or hides the empty panel from
     * the new adapter's count and cancels notification 2.
     */
    public void selectTab(int index) {
        if (currentTab != index) {
            closeContextMenu();
            // On the very first selection currentTab is still -1, so no unread runnable is queued.
            if (currentTab != -1) {
                if (index == 0 && countUnread(friendAdapter) != 0) {
                    XMTopicApplication.execute(new NoticeRetryNoticesRunnable(this));
                } else if (index == 1 && countUnread(messageAdapter) != 0) {
                    XMTopicApplication.execute(new NoticeRetryCommentsRunnable(this));
                } else if (index == 2 && countUnread(systemAdapter) != 0) {
                    XMTopicApplication.execute(new NoticeRetryLikesRunnable(this));
                }
            }
            highlightTab(index);
            deselectTab(currentTab);
            currentTab = index;
            viewPager.setCurrentItem(currentTab);
            if (currentTab == 0) {
                StatLogger.postStat(this, "and_mine_notice_friend");
                if (friendAdapter.getCount() == index0) {
                    showEmptyState(false);
                } else {
                    hideEmptyPanel();
                }
                NotificationHelper.cancelNotification(this, 2);
            } else if (currentTab == 1) {
                StatLogger.postStat(this, "and_mine_notice_message");
                if (messageAdapter.getCount() == index0) {
                    showEmptyState(false);
                } else {
                    hideEmptyPanel();
                }
                NotificationHelper.cancelNotification(this, 2);
            } else {
                StatLogger.postStat(this, "and_mine_notice_system");
                if (systemAdapter.getCount() == index0) {
                    showEmptyState(false);
                } else {
                    hideEmptyPanel();
                }
                NotificationHelper.cancelNotification(this, 2);
            }
        }
        // Runs even when the tab did not change, so each onResume on the message tab refreshes its
        // rows.
        if (currentTab == 1) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * While a recording is in progress, back cancels the recording instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (audioRecorderView != null && audioRecorderView.isRecording()) {
            audioRecorderView.cancelRecording();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * After selectTab, queues a reload runnable if the tab still has unread rows. On an actual
     * switch selectTab may already have queued its own runnable for the same tab, so one click can
     * queue two.
     */
    @Override
    public void onClick(View v) {
        long id = v.getId();
        if (id == R.id.tab_friend) {
            selectTab(0);
            if (countUnread(friendAdapter) != 0) {
                XMTopicApplication.execute(new NoticeReloadNoticesRunnable(this));
            }
        } else if (id == R.id.tab_message) {
            selectTab(1);
            if (countUnread(messageAdapter) != 0) {
                XMTopicApplication.execute(new NoticeReloadCommentsRunnable(this));
            }
        } else if (id == R.id.tab_system) {
            selectTab(2);
            if (countUnread(systemAdapter) != 0) {
                XMTopicApplication.execute(new NoticeReloadLikesRunnable(this));
            }
        }
    }

    /**
     * The group id picks the tab (1 friend, 2 message, 3 system) and the item id the action (3
     * delete one, 4 delete all). The menu position counts header rows, so with one header,
     * position 3 maps to key 2 in the tab's map. The method always returns true, marking the
     * selection as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getGroupId() == index1) {
            int position = menuInfo.position - friendListView.getHeaderViewsCount();
            // The int position is autoboxed to an Integer key; get returns null when no notice was
            // stored at that position.
            TopicDataItem di = (TopicDataItem) friendNotices.get(position);
            if (item.getItemId() == index3) {
                confirmDeleteNotice(di);
            } else if (item.getItemId() == index4) {
                confirmDeleteAll(friendDeleteTypes);
            }
        } else if (item.getGroupId() == index2) {
            int position = menuInfo.position - messageListView.getHeaderViewsCount();
            TopicDataItem di = (TopicDataItem) messageNotices.get(position);
            if (item.getItemId() == index3) {
                confirmDeleteNotice(di);
            } else if (item.getItemId() == index4) {
                confirmDeleteAll(messageDeleteTypes);
            }
        } else if (item.getGroupId() == index3) {
            int position = menuInfo.position - systemListView.getHeaderViewsCount();
            TopicDataItem di = (TopicDataItem) systemNotices.get(position);
            if (item.getItemId() == index3) {
                confirmDeleteNotice(di);
            } else if (item.getItemId() == index4) {
                confirmDeleteAll(systemDeleteTypes);
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Image loading pauses while the screen is hidden and resumes in onResume.
        imageLoader.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageLoader.resume();
        initTabs();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading pauses only during a fling and resumes for every other scroll state, including
        // idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }

    /**
     * Routes a row tap first by currentTab and then by the type of the row view's tag. After
     * opening the target it queues a reload if the tab still has unread rows and refreshes the
     * header counts. On the system tab the counts are refreshed only when that reload is queued.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (currentTab == 0) {
            StatLogger.postStatWithValue(this, "and_mine_notice_friend_click", position);
            if (view.getTag() instanceof FriendNotice) {
                FriendNotice notice = (FriendNotice) view.getTag();
                TopicHelper.openPersonalPage(this, new BuddyInfo(notice.uuid, notice.name,
                        notice.userIcon));
            } else if (view.getTag() instanceof GroupNotice) {
                GroupNotice notice = (GroupNotice) view.getTag();
                PostListActivity.openByTopicId(this, topicApi, notice.hotId);
            }
            if (countUnread(friendAdapter) != 0) {
                XMTopicApplication.execute(new NoticeReloadNoticesRunnable(this));
            }
            updateCounts();
        } else if (currentTab == 1) {
            StatLogger.postStatWithValue(this, "and_mine_notice_message_click", position);
            if (view.getTag() instanceof PostCommentMessage) {
                PostCommentMessage message = (PostCommentMessage) view.getTag();
                MyPageActivity.openPost(this, message.comment.hotId,
                        message.comment.topicId);
            } else if (view.getTag() instanceof CommentReplyMessage) {
                CommentReplyMessage message = (CommentReplyMessage) view.getTag();
                MyPageActivity.openPost(this, message.hotId, message.threadId);
            } else if (view.getTag() instanceof LinkMessage) {
                LinkMessage message = (LinkMessage) view.getTag();
                MyPageActivity.openPost(this, message.topic.hotId,
                        message.topic.topicId);
            } else if (view.getTag() instanceof LikeNotice) {
                LikeNotice notice = (LikeNotice) view.getTag();
                MyPageActivity.openPost(this, notice.topic.hotId, notice.topic.topicId);
            }
            if (countUnread(messageAdapter) != 0) {
                XMTopicApplication.execute(new NoticeReloadCommentsRunnable(this));
            }
            updateCounts();
        } else if (currentTab == 2) {
            StatLogger.postStatWithValue(this, "and_mine_notice_system_click", position);
            if (view.getTag() instanceof FriendRequestNotice) {
                FriendRequestNotice notice = (FriendRequestNotice) view.getTag();
                // When the channel app is installed and signed with the same certificate, that
                // app's launcher is started with this account's miid and password as extras.
                // Otherwise the friend request is shown in FriendRequestActivity.
                if (NetworkUtils.isPackageInstalled(this, "com.xiaomi.channel")
                        && hasSameSignature("com.xiaomi.channel")) {
                    Intent intent = new Intent();
                    intent.setClassName("com.xiaomi.channel",
                            "com.xiaomi.channel.ui.ChannelLauncherActivity");
                    AccountHelper accountManager = AccountHelper.getAccount(this);
                    intent.putExtra("login_miid", accountManager.getMiid());
                    intent.putExtra("login_password", accountManager.getPassword());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, FriendRequestActivity.class);
                    intent.putExtra("friend_requests", notice);
                    startActivity(intent);
                }
            } else if (view.getTag() instanceof HotTopicItem) {
                HotTopicItem item = (HotTopicItem) view.getTag();
                PostListActivity.openByTopicId(this, topicApi, item.hotId);
            } else if (view.getTag() instanceof TopicItem) {
                TopicItem item = (TopicItem) view.getTag();
                PostListActivity.openByTopicId(this, topicApi, item.hotId);
            } else if (view.getTag() instanceof TextContent) {
                // A TextContent row opens the accompaniment chooser and ignores the tag's
                // contents.
                Intent intent = new Intent(this, ChooseAccompanyActivity.class);
                startActivity(intent);
            } else if (view.getTag() instanceof HotTopicMessage) {
                HotTopicMessage message = (HotTopicMessage) view.getTag();
                MyPageActivity.openPost(this, message.hotId, message.threadId);
            } else if (view.getTag() instanceof SearchSuggestion) {
                SearchSuggestion item = (SearchSuggestion) view.getTag();
                PostListActivity.openByTopicId(this, topicApi, item.hotId);
            }
            if (countUnread(systemAdapter) != 0) {
                XMTopicApplication.execute(new NoticeReloadLikesRunnable(this));
                updateCounts();
            }
        }
    }
}
