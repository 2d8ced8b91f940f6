/*
 * Shows another user's personal page. It has a profile header with avatar, follow and fan counts
 * and a relation button, then a four-tab strip backed by a ViewPager, a pull-down list with
 * visitor avatars, and a footer that loads more pages. onCreate builds the views, the feed and
 * song controllers and the topic data source, then runs setupProfile and setupClassify, which
 * selects the first tab. onResume loads buddy details, fetches counts and resumes the current tab.
 * selectTab is where one tab is paused and another resumed, and lifecycle, context-menu and
 * activity-result events go only to the current tab's controller. Background work runs in task and
 * listener classes that are handed the activity and can reach its package-private fields and
 * methods.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.network.BuddyInfoFetcher;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.BuddyManager;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.StringUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.UnfollowTask;
import com.xiaomi.topic.UserProfile;
import com.xiaomi.topic.common.ResourceHolder;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.InMemoryTopicStore;
import com.xiaomi.topic.data.RelationInfo;
import com.xiaomi.topic.data.TopicListSource;
import com.xiaomi.topic.data.TopicPageLoader;
import com.xiaomi.topic.data.PostTypeCount;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PersonalPageActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Static, so it is drawn from CommonApplication.nextSequence() once and shared by every
     * instance of this activity.
     */
    public static final int requestCode = CommonApplication.nextSequence();
    PersonalImageListController profileHelper;
    View profileView;
    private PostTypeCount currentCategory;
    private View postListController;
    PostListController feedController;
    TopicListSource dataLoader;
    UserPublishedSongsController songController;
    boolean pending;
    int headerHeight;
    int tabHeight;
    int lastContentHeight;
    int classifyContentHeight;
    private PopupWindow menuPopup;
    /**
     * loadBuddyInfo starts an InitLoadTask only while this is null.
     */
    AsyncTask loadTask;
    /**
     * Reset to the first item of the list each time showChoiceDialog runs, so it matches the
     * preselected choice at index 0.
     */
    String selectedItem;
    ImageLoader imageLoader;
    TopicApi buddyCache;
    private SmileyManager smileyManager;
    private RelationInfo relation;
    /**
     * Owner of the page, read from the "buddy" extra. When it is null, onCreate finishes without
     * building anything.
     */
    BuddyInfo buddy;
    BuddyEntryDetail buddyDetail;
    /**
     * String form of buddy.userId. It is compared with the logged-in account's uuid to tell
     * whether the page is the viewer's own.
     */
    String uuid;
    View errorHint;
    private LinearLayout classifyLayout;
    private String[] classifyNames;
    PullDownRefreshListView listView;
    private View headerView;
    private View footerView;
    PersonalBarListAdapter listAdapter;
    private ViewPager viewPager;
    PageListView contentList;
    View profileRoot;
    ActionProgressButton followButton;
    private TextView followText;
    View classifyView;
    View postContentView;
    final List bars = new ArrayList();
    /**
     * The scroll handler asks for pageNumber + 1 when the list comes to rest at its end.
     */
    int pageNumber = 0;
    /**
     * -1 means no tab is selected yet. selectTab skips pausing and resuming for it, and
     * onNewIntent maps it to tab 1.
     */
    int currentTab = -1;
    int pendingCount = 0;
    int loadCount = 0;
    int errorCount = 0;
    int retryCount = 0;
    /**
     * These four arrays run in parallel, indexed by bar slot 0 to 2.
     */
    final int[] barItemIds = {R.id.bar_item1, R.id.bar_item2, R.id.bar_item3};
    final int[] barItemBgIds = {R.id.bar_item1_bg, R.id.bar_item2_bg, R.id.bar_item3_bg};
    final int[] barItemTypeIds = {R.id.bar_item1_type, R.id.bar_item2_type, R.id.bar_item3_type};
    final int[] barItemNameIds = {R.id.bar_item1_name, R.id.bar_item2_name, R.id.bar_item3_name};
    /**
     * Indexed by tab 0 to 3. createClassifyItem uses these as the initial image.
     * updateClassifyStyles then sets tabPressedIcons or tabIcons as the background.
     */
    private final int[] tabNormalIcons = {
            R.drawable.tab_home_grzy_normal,
            R.drawable.tab_dynamic_grzy_normal, R.drawable.tab_songs_grzy_normal, R.drawable.tab_picture_grzy_normal};
    private final int[] tabPressedIcons = {
            R.drawable.tab_home_grzy_pressed,
            R.drawable.tab_dynamic_grzy_pressed, R.drawable.tab_songs_grzy_pressed, R.drawable.tab_picture_grzy_pressed};
    private final int[] tabIcons = {
            R.drawable.home_grzy, R.drawable.dynamic_grzy, R.drawable.songs_grzy, R.drawable.picture_grzy};
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, and only when a buddy was
     * supplied.
     */
    private final BroadcastReceiver connectivityReceiver = new PersonalPageNetworkReceiver(this);
    /**
     * loadVisitors clears this list and puts the logged-in user first before the visitor task
     * runs.
     */
    final List visitorList = new ArrayList();
    private boolean barsLoaded = false;
    int fanCount = 0;
    int followCount = 0;
    /**
     * Set by loadVisitors so that repeated header refreshes do not start overlapping visitor
     * loads.
     */
    boolean visitorsLoading = false;
    /**
     * Written by onScroll and read by onScrollStateChanged to decide whether to request the next
     * page.
     */
    private boolean atListEnd = false;

    /**
     * Inflates one tab of the strip with its normal icon and its name from classifyNames. The
     * click listener is given the tab index.
     */
    private View createClassifyItem(int index) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.menu_bar_post_classify_item, null);
        ((ImageView) itemView.findViewById(R.id.menubar_item_pic)).setImageResource(this.tabNormalIcons[index]);
        ((TextView) itemView.findViewById(R.id.menubar_item_txt)).setText(String.valueOf(this.classifyNames[index]));
        itemView.setOnClickListener(new PageSelectClickListener(this, index));
        return itemView;
    }

    /**
     * Turns a "year-month-day" or "month-day" string into display text. Three parts give an age
     * (the current year minus the year) when it is positive, then a full-width comma, then the
     * constellation. Two parts give only the constellation. Any other part count, or a part that
     * is not a number, gives "".
     */
    private String formatBasicInfo(String birthday) {
        String[] parts = birthday.split("-");
        String str = "";
        try {
            if (parts.length == 3) {
                int year = Integer.parseInt(parts[0]);
                int month = Integer.parseInt(parts[1]);
                int day = Integer.parseInt(parts[2]);
                // Calendar field 1 is Calendar.YEAR, so the age ignores month and day. A birth
                // year equal to the current year gives 0, and the age text is left out.
                int age = Calendar.getInstance().get(1) - year;
                if (age > 0) {
                    String ageText = str + getString(R.string.my_age, new Object[]{Integer.valueOf(age)});
                    str = ageText + "，";
                }
                str = str + TopicHelper.getConstellation(month, day, this);
            } else if (parts.length == 2) {
                int month = Integer.parseInt(parts[0]);
                int day = Integer.parseInt(parts[1]);
                str = TopicHelper.getConstellation(month, day, this);
            }
        } catch (NumberFormatException e) {
            str = "";
        }
        return str;
    }

    /**
     * Returns the latest relation to the caller as the "extra_relation" extra with RESULT_OK, then
     * closes the page.
     */
    final void finishWithRelation() {
        Intent intent = new Intent();
        intent.putExtra("extra_relation", this.relation);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The first item is preselected and selectedItem is seeded with it, so confirming without
     * touching the list reports the first item.
     */
    private void showChoiceDialog(int titleId, int itemsId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = getResources().getStringArray(itemsId);
        this.selectedItem = items[0];
        builder.setTitle(titleId);
        builder.setPositiveButton(R.string.queding, listener);
        builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
        builder.setSingleChoiceItems(itemsId, 0, new ChoiceDialogListener(this, items));
        builder.show();
    }

    /**
     * The popup is rebuilt each time, so its buttons match the current relation. It is measured
     * with an unspecified size so its width is known before it is shown.
     */
    void showPopupMenu(View anchor) {
        createPopupWindow();
        View contentView = this.menuPopup.getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        int width = contentView.getMeasuredWidth();
        // The x offset puts the popup's right edge common_distance inside the anchor's right edge.
        // For example, a 300 px popup, a 100 px anchor and a 10 px distance give -210. The popup
        // then spans from anchor.left - 210 to anchor.left + 90, which is anchor.right - 10.
        this.menuPopup.showAsDropDown(anchor, (int) (0 - width + anchor.getWidth() - getResources().getDimension(R.dimen.common_distance)), 0);
        this.menuPopup.setAnimationStyle(0);
    }

    /**
     * Stores the relation and sets the action button. The button is hidden on the viewer's own
     * page and for the accounts isSelf matches. Otherwise the first matching case sets the label
     * and click listener: mutual gives unblock, not following gives follow, and following with a
     * loaded detail of certain entry types gives private letter or chat. Anything else gives
     * unfollow.
     */
    void updateFollowButton(RelationInfo relationInfo) {
        this.relation = relationInfo;
        if ((AccountHelper.getInstance(this).getUuid().equals(this.uuid)) || (isSelf()))
            this.followButton.setVisibility(View.INVISIBLE);
        else {
            // A missing relation is treated as RelationInfo(0, 0) so that isMutual and isFollowing
            // can be called on it.
            if (this.relation == null)
                this.relation = new RelationInfo(0, 0);
            // Entry type 5 is the default when no detail is loaded. The private-letter and chat
            // cases also require a non-null buddyDetail.
            int entryType = 5;
            if (this.buddyDetail != null)
                entryType = this.buddyDetail.entry.entryType;
            this.followButton.setVisibility(View.VISIBLE);
            if (this.relation.isMutual(this.buddy.userId)) {
                this.followText.setText(R.string.unblock_user_button_text);
                this.followButton.setOnClickListener(new UnblockClickListener(this));
            } else if (!relation.isFollowing()) {
                this.followText.setText(R.string.follow_member);
                this.followButton.setOnClickListener(new FollowToggleClickListener(this));
            } else if ((this.buddyDetail != null) && ((entryType == 5) || (entryType == 6) || (entryType == 17) || (entryType == 7) || (entryType == 16))) {
                this.followText.setText(R.string.namecard_bottom_btn_privateletter);
                this.followButton.setOnClickListener(new PrivateLetterClickListener(this));
            } else if ((this.buddyDetail != null) && ((entryType == 1) || (entryType == 7))) {
                this.followText.setText(R.string.namecard_bottom_btn_chat);
                this.followButton.setOnClickListener(new MessageClickListener(this));
            } else {
                this.followText.setText(R.string.follow_cancel);
                this.followButton.setOnClickListener(new UnfollowClickListener(this));
            }
        }
    }

    /**
     * The footer shows either the progress bar or the text button, never both. noMoreItems only
     * changes the button text when loading is false.
     */
    final void setLoadingState(boolean loading, boolean noMoreItems) {
        View progressView = this.footerView.findViewById(R.id.show_progress_bar_refresh);
        View moreButton = this.footerView.findViewById(R.id.show_list_more_items_button);
        if (loading) {
            progressView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            if (noMoreItems) {
                ((TextView) moreButton).setText(R.string.no_more_items);
            } else
                ((TextView) moreButton).setText(R.string.show_list_more_items);
        }
    }

    /**
     * Expects at least two values: index 0 is the follow count and index 1 is the fan count. Both
     * views are made clickable again so onClick can open the matching list.
     */
    void updateCounts(int[] counts) {
        this.followCount = counts[0];
        this.fanCount = counts[1];
        View followView = this.profileRoot.findViewById(R.id.follow);
        ((TextView) followView.findViewById(R.id.follow_num)).setText(String.valueOf(this.followCount));
        followView.setOnClickListener(this);
        View fanView = this.profileRoot.findViewById(R.id.fan);
        TextView fanNumView = (TextView) fanView.findViewById(R.id.fan_num);
        fanView.setOnClickListener(this);
        fanNumView.setText(String.valueOf(this.fanCount));
    }

    private void setupTitleAndButtons() {
        SmileyManager.setSmileyText((TextView) findViewById(R.id.title), this.buddy.userName);
        findViewById(R.id.back).setOnClickListener(new PersonalPageBackClickListener(this));
        findViewById(R.id.setting).setOnClickListener(new GuardedClickListener(this));
    }

    /**
     * Does nothing when the tab is unchanged. The old tab is paused before currentTab is
     * overwritten, because pauseCurrentTab reads currentTab.
     */
    void selectTab(int tab) {
        if (this.currentTab != tab) {
            closeContextMenu();
            if (this.currentTab != -1)
                pauseCurrentTab();
            // currentTab is updated before the pager moves. A page-change callback that calls
            // selectTab with the same index then returns at the first check.
            this.currentTab = tab;
            if (this.currentTab != -1) {
                updateClassifyStyles();
                if (this.viewPager.getCurrentItem() != this.currentTab)
                    this.viewPager.setCurrentItem(this.currentTab);
                resumeCurrentTab();
            }
            // Posts one stat per tab: 3 is pictures, 2 is songs, 1 is feeds and 0 is the home tab.
            if (this.currentTab == 3) {
                StatLogger.postStat(this, "and_other_pic");
            } else if (this.currentTab == 2) {
                StatLogger.postStat(this, "and_other_song");
            } else {
                if (this.currentTab == 1) {
                    StatLogger.postStat(this, "and_other_feeds");
                } else if (this.currentTab == 0) {
                    StatLogger.postStat(this, "and_tab_other");
                }
            }
        }
    }

    void reportUser(String reason) {
        new ReportUserTask(this, reason).execute(new Void[0]);
    }

    /**
     * Builds the relation popup. For a mutual relation only unblock is shown. Otherwise block is
     * shown, plus unfollow when following. Report is always shown. All four buttons route to this
     * activity's onClick.
     */
    private void createPopupWindow() {
        View popupView = getLayoutInflater().inflate(R.layout.personal_page_pop_window, null);
        if (this.relation == null)
            this.relation = new RelationInfo(0, 0);
        if (this.relation.isMutual(this.buddy.userId)) {
            popupView.findViewById(R.id.unblock_user_btn).setVisibility(View.VISIBLE);
        } else {
            if (this.relation.isFollowing())
                popupView.findViewById(R.id.unfollow_user_btn).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.block_user_btn).setVisibility(View.VISIBLE);
        }
        popupView.findViewById(R.id.unfollow_user_btn).setOnClickListener(this);
        popupView.findViewById(R.id.block_user_btn).setOnClickListener(this);
        popupView.findViewById(R.id.unblock_user_btn).setOnClickListener(this);
        popupView.findViewById(R.id.report_user_btn).setVisibility(View.VISIBLE);
        popupView.findViewById(R.id.report_user_btn).setOnClickListener(this);
        // -2 is LayoutParams.WRAP_CONTENT, so the popup sizes itself to its content in both
        // directions.
        this.menuPopup = new PopupWindow(popupView, -2, -2);
        this.menuPopup.setFocusable(true);
        this.menuPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Switches the footer to its progress bar before the page task starts.
     */
    final void loadPage(int page) {
        setLoadingState(true, false);
        new PageLoadTask(this, page).execute(new Void[0]);
    }

    /**
     * The default category is the first valid post type with the first classify name. The strip is
     * cleared and refilled with four equal-weight items, so classifyNames needs at least four
     * entries.
     */
    private void setupClassify() {
        this.classifyNames = getResources().getStringArray(R.array.personal_page_classify);
        this.classifyLayout = ((LinearLayout) this.classifyView.findViewById(R.id.post_classify));
        this.currentCategory = new PostTypeCount(PostTypeCount.VALID_TYPES[0], this.classifyNames[0]);
        this.classifyLayout.removeAllViews();
        for (int i = 0; i < 4; i++) {
            View itemView = createClassifyItem(i);
            this.classifyLayout.addView(itemView);
            ((LinearLayout.LayoutParams) itemView.getLayoutParams()).weight = 1.0f;
        }
        // The first tab comes from the "first_visible_tab" extra. Without it, the songs tab (2) is
        // chosen when a song is playing, and otherwise feeds (1).
        selectTab(getIntent().getIntExtra("first_visible_tab", this.songController.hasPlayingSong() ? 2 : 1));
    }

    /**
     * Only tabs 1 and 2 have controllers that are told about the switch. The home and pictures
     * tabs need nothing here.
     */
    private void pauseCurrentTab() {
        if (this.currentTab == 1)
            this.feedController.onPause();
        else if (this.currentTab == 2)
            this.songController.onStart();
    }

    /**
     * Resuming the home tab (0) starts the one-time bar load and refreshes the header with its
     * visitor avatars. Tab 3 has no resume step.
     */
    private void resumeCurrentTab() {
        if (this.currentTab == 1)
            this.feedController.onResume();
        else if (this.currentTab == 2)
            this.songController.loadMore();
        else if (this.currentTab == 0) {
            startBarLoad();
            refreshHeader();
        }
    }

    private void startBarLoad() {
        // The flag is set before the task starts, so resuming the home tab again does not load
        // bars a second time.
        if (!this.barsLoaded) {
            this.barsLoaded = true;
            AsyncTaskUtils.executeAsync(new PersonalBarListLoadTask(this), new Void[0]);
        }
    }

    /**
     * Restyles all four strip items. The selected tab gets the pressed icon and a fixed color, and
     * the others get the base icon and the state-list color. Each item's padding is set from the
     * category dimensions.
     */
    private void updateClassifyStyles() {
        int paddingV = getResources().getDimensionPixelSize(R.dimen.topic_categories_padding_v);
        int paddingH = getResources().getDimensionPixelSize(R.dimen.topic_categories_padding_h);
        for (int k = 0; k < 4; k++) {
            LinearLayout item = (LinearLayout) this.classifyLayout.getChildAt(k);
            ImageView iconView = (ImageView) item.findViewById(R.id.menubar_item_pic);
            TextView textView = (TextView) item.findViewById(R.id.menubar_item_txt);
            if (this.currentTab == k) {
                iconView.setBackgroundResource(this.tabPressedIcons[k]);
                textView.setTextColor(getResources().getColor(R.color.personal_page_classify_tab_selected));
            } else {
                iconView.setBackgroundResource(this.tabIcons[k]);
                textView.setTextColor(getResources().getColorStateList(R.color.personal_page_classify_text_color));
            }
            item.setPadding(paddingH, paddingV, paddingH, paddingV);
        }
    }

    /**
     * Refetches the detail for the current entry. The third argument is true for any entry type
     * other than 5. It returns true and replaces buddyDetail only when a detail came back. It
     * dereferences buddyDetail, which loadBuddyInfo always sets before starting InitLoadTask.
     */
    final boolean fetchBuddyDetail() {
        boolean fetched = false;
        BuddyEntryDetail detail = BuddyInfoFetcher.fetchBuddyEntry(this.buddyDetail.entry, 0L, this.buddyDetail.entry.entryType != 5).first;
        if (detail != null) {
            if (detail != null)
                this.buddyDetail = detail;
            fetched = true;
        }
        return fetched;
    }

    /**
     * Starts from the detail cached by BuddyManager. needLoad is true when nothing is cached.
     * needRefresh is true for other users' pages, except the accounts isSelf matches. When nothing
     * is cached, a type-5 placeholder entry carrying the buddy's name is built so the follow
     * button can be drawn at once.
     */
    final void loadBuddyInfo() {
        if (this.loadTask == null) {
            this.buddyDetail = null;
            BuddyManager buddyManager = BuddyManager.getInstance();
            if (buddyManager != null)
                this.buddyDetail = buddyManager.getBuddyDetail(this.uuid, this);
            boolean needLoad = this.buddyDetail == null;
            boolean needRefresh = !AccountHelper.getInstance(this).getUuid().equals(this.uuid);
            if (isSelf())
                needRefresh = false;
            if (this.buddyDetail == null) {
                BuddyEntry entry = new BuddyEntry(AccountNameUtils.toAccountName(String.valueOf(this.uuid)));
                entry.displayName = this.buddy.userName;
                entry.entryType = 5;
                this.buddyDetail = new BuddyEntryDetail(entry);
            }
            updateFollowButton(this.relation);
            // The follow button shows progress while InitLoadTask loads or refreshes the detail in
            // the background.
            if ((needLoad) || (needRefresh)) {
                this.followButton.showProgress();
                this.loadTask = new InitLoadTask(this, needLoad, needRefresh);
                AsyncTaskUtils.executeAsync(this.loadTask, new Void[0]);
            }
        }
    }

    final void unfollowUser() {
        // uuid was made from a long userId in onCreate, so parsing it back succeeds.
        new UnfollowTask(this, Long.parseLong(this.uuid), new UnfollowTaskCallback(this)).execute(new Void[0]);
    }

    /**
     * Picks the avatar source in this order: buddy.userAvatar, then the URL held in the detail's
     * phone field, then a default avatar matching the detail's gender. When called from onCreate,
     * buddyDetail is still null, so only the first and last cases can apply there.
     */
    final void setupProfile() {
        ImageView avatarView = (ImageView) this.profileRoot.findViewById(R.id.my_profile).findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        String url;
        if (!TextUtils.isEmpty(this.buddy.userAvatar)) {
            url = ImageUrlUtils.getThumbnailUrl(this.buddy.userAvatar);
            ImageRequest request = new UrlImageRequest(url);
            request.defaultBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.all_images_default_avatal_round_boy)).getBitmap();
            request.bitmapProcessor = new com.loopj.android.image.d();
            this.imageLoader.loadImage(request, avatarView);
        } else if (this.buddyDetail != null) {
            if (!TextUtils.isEmpty(this.buddyDetail.entry.phone)) {
                url = ImageUrlUtils.getThumbnailUrl(this.buddyDetail.entry.phone);
                ImageRequest request = new UrlImageRequest(url);
                request.defaultBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.all_images_default_avatal_round_boy)).getBitmap();
                request.bitmapProcessor = new com.loopj.android.image.d();
                this.imageLoader.loadImage(request, avatarView);
            } else if (getString(R.string.nv).equalsIgnoreCase(this.buddyDetail.entry.gender)) {
                avatarView.setImageResource(R.drawable.all_images_default_avatal_round_girl);
            } else {
                avatarView.setImageResource(R.drawable.all_images_default_avatal_round_boy);
            }
        } else
            avatarView.setImageResource(R.drawable.all_images_default_avatal_round_boy);
        View fanView = this.profileRoot.findViewById(R.id.fan);
        fanView.setOnClickListener(this);
        View followView = this.profileRoot.findViewById(R.id.follow);
        followView.setOnClickListener(this);
        // The counts are hidden for the accounts isSelf matches, because onResume never fetches
        // them for those accounts.
        if (isSelf()) {
            fanView.setVisibility(View.INVISIBLE);
            followView.setVisibility(View.INVISIBLE);
        }
    }

    private void fetchCounts() {
        new ProfileLoadTask(this).execute(new Void[0]);
    }

    /**
     * Fills the header from buddyDetail. The gender text equal to the man string shows the male
     * icon, any other non-empty text shows the female icon, and empty text clears the icon.
     */
    final void refreshHeader() {
        SmileyManager.setSmileyText((TextView) this.headerView.findViewById(R.id.name), this.buddy.userName);
        if (this.buddyDetail != null) {
            ImageView sexView = (ImageView) this.headerView.findViewById(R.id.sex_img);
            if (TextUtils.isEmpty(this.buddyDetail.entry.gender))
                sexView.setImageBitmap(null);
            else if (this.buddyDetail.entry.gender.equalsIgnoreCase(getString(R.string.man)))
                sexView.setImageResource(R.drawable.barmember_male_grzy);
            else
                sexView.setImageResource(R.drawable.barmember_female_grzy);
            TextView basicInfoView = (TextView) this.headerView.findViewById(R.id.basic_info);
            List infoList = new ArrayList();
            // The detail's title is parsed as a birth date by formatBasicInfo. Its result and the
            // entry's extra text are joined with a full-width comma, and the line is hidden when
            // the join is empty.
            if (!TextUtils.isEmpty(this.buddyDetail.title))
                infoList.add(formatBasicInfo(this.buddyDetail.title));
            if (!TextUtils.isEmpty(this.buddyDetail.entry.extra))
                infoList.add(this.buddyDetail.entry.extra);
            String basicInfo = StringUtils.join(infoList, "，");
            if (TextUtils.isEmpty(basicInfo))
                basicInfoView.setVisibility(View.GONE);
            else {
                basicInfoView.setVisibility(View.VISIBLE);
                basicInfoView.setText(basicInfo);
            }
            TextView signatureView = (TextView) this.headerView.findViewById(R.id.signature);
            if (!TextUtils.isEmpty(this.buddyDetail.entry.remark))
                SmileyManager.setSmileyText(signatureView, this.buddyDetail.entry.remark);
            else
                signatureView.setText(R.string.empty_signature);
        }
        // loadVisitors does nothing while a visitor load runs, so refreshing the header then does not
        // start a second one.
        loadVisitors();
    }

    /**
     * Shows as many visitor avatars as fit across the screen. Existing child views are reused and
     * new ones appended. For example, a 1080 px screen with 90 px avatars fits 1080 / (90 + 10) =
     * 10 avatars.
     */
    final void refreshVisitorAvatars() {
        LinearLayout avatarsLayout = (LinearLayout) this.headerView.findViewById(R.id.visitor_avatars);
        int width = getResources().getDimensionPixelSize(R.dimen.visitor_avatar_width);
        int height = getResources().getDimensionPixelSize(R.dimen.visitor_avatar_height);
        int maxCount = getResources().getDisplayMetrics().widthPixels / (width + 5 + 5);
        for (int m = 0; (m < maxCount) && (m < this.visitorList.size()); m++) {
            BuddyInfo visitor = (BuddyInfo) this.visitorList.get(m);
            ImageView avatarView;
            if (avatarsLayout.getChildCount() > m)
                avatarView = (ImageView) avatarsLayout.getChildAt(m);
            else {
                avatarView = new ImageView(this);
                avatarsLayout.addView(avatarView);
            }
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            // The 5 px margins on each side are the 10 px added per avatar when maxCount is
            // computed.
            layoutParams.setMargins(5, 0, 5, 0);
            avatarView.setLayoutParams(layoutParams);
            String url = visitor.userAvatar;
            // When there is no avatar URL or image loading is disabled, the fixed default avatar
            // is used and no request is made.
            if ((!TextUtils.isEmpty(url)) && (!NetworkUtils.isImageLoadingDisabled())) {
                url = ImageUrlUtils.getThumbnailUrl(url);
                ImageRequest request = new UrlImageRequest(url);
                request.defaultBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_contact_list_picture_boy)).getBitmap();
                request.bitmapProcessor = new com.loopj.android.image.a_2();
                this.imageLoader.loadImage(request, avatarView);
            } else
                avatarView.setImageResource(R.drawable.default_avatar);
            avatarView.setOnClickListener(new VisitorClickListener(this, visitor));
        }
    }

    private void openHeadPicture() {
        TopicHelper.startNameCard(this, this.buddy.userId, this.buddy.userName);
    }

    /**
     * The logged-in user is put first and drawn at once, then VisitorsLoadTask runs. The guard
     * flag keeps a second call from clearing the list while a load is running.
     */
    private void loadVisitors() {
        if (!visitorsLoading) {
            visitorsLoading = true;
            visitorList.clear();
            UserProfile userProfile = UserProfile.load(this);
            BuddyInfo self = new BuddyInfo(AccountHelper.getInstance(this).getUserId(), userProfile.getNickname(), userProfile.getIcon());
            visitorList.add(self);
            refreshVisitorAvatars();
            new VisitorsLoadTask(this).execute(new Void[0]);
        }
    }

    /**
     * True for one fixed account id, and in test builds also for a second id.
     */
    private boolean isSelf() {
        return this.uuid.equalsIgnoreCase(String.valueOf(515151L)) || ((BuildFlags.isTest) && (this.uuid.equalsIgnoreCase("1011448")));
    }

    private void blockUser() {
        AsyncTaskUtils.executeAsync(new PersonalBlockUserTask(this, this, this.buddy.userId), new Void[0]);
    }

    final void unblockUser() {
        AsyncTaskUtils.executeAsync(new PersonalUnblockTask(this, this, this.buddy.userId), new Void[0]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the controller of the visible tab, so a result that arrives while
        // another tab is selected is not forwarded.
        if (this.currentTab == 1)
            this.feedController.onActivityResult(requestCode, resultCode, data);
        else if (this.currentTab == 2)
            this.songController.onPostDetailResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // The popup's buttons route to this method too, so the popup is dismissed before any
        // action runs.
        if (this.menuPopup != null)
            this.menuPopup.dismiss();
        long l = view.getId();
        if (l == R.id.avatar) {
            StatLogger.postStat(this, "and_other_head");
            openHeadPicture();
        } else if (l == R.id.fan) {
            StatLogger.postStat(this, "and_other_fans");
            Intent intent = new Intent(this, FanActivity.class);
            intent.putExtra("uuid", this.uuid);
            startActivity(intent);
        } else if (l == R.id.follow) {
            StatLogger.postStat(this, "and_other_follow");
            Intent intent = new Intent(this, FollowerActivity.class);
            intent.putExtra("uuid", this.uuid);
            startActivity(intent);
        } else if (l == R.id.unfollow_user_btn) {
            unfollowUser();
        } else if (l == R.id.block_user_btn) {
            blockUser();
        } else {
            if (l == R.id.unblock_user_btn) {
                unblockUser();
            } else {
                if (l == R.id.report_user_btn) {
                    // Report opens a single-choice dialog over user_report_items. The confirm
                    // listener is given this activity, which holds the chosen reason in
                    // selectedItem.
                    showChoiceDialog(R.string.report_user_text, R.array.user_report_items, new ConfirmDialogListener(this));
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the feeds tab creates context menus, so only it handles their items.
        boolean handled = false;
        if (this.currentTab == 1)
            handled = this.feedController.onContextItemSelected(item);
        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_page_activity);
        this.imageLoader = new ImageLoader(this);
        this.imageLoader.setImageCache(ImageCacheFactory.getCache(this, "common_image_cache"));
        this.buddy = ((BuddyInfo) getIntent().getSerializableExtra("buddy"));
        // Returning without setup leaves every controller null, which is why onDestroy checks
        // buddy.
        if (this.buddy == null)
            finish();
        else {
            this.uuid = String.valueOf(this.buddy.userId);
            this.smileyManager = SmileyManager.getInstance();
            this.buddyCache = new TopicApi(this);
            this.postListController = getLayoutInflater().inflate(R.layout.post_list_controller, null);
            this.dataLoader = new TopicListSource(this);
            this.dataLoader.setPageLoader(new TopicPageLoader(this.buddyCache, this.buddy.userId, PostTypeCount.VALID_TYPES[0]));
            InMemoryTopicStore topicStore = new InMemoryTopicStore();
            this.dataLoader.setStore(topicStore);
            ItemActionForwarder itemActionForwarder = new ItemActionForwarder(this);
            // The controller key joins the user id and the creation time, so two pages open at
            // once, even for the same user, get different keys.
            this.feedController = new PostListController(this, "personal_page_activity_" + this.uuid + "_" + System.currentTimeMillis(), new DefaultPostFlags(), this.dataLoader, null, itemActionForwarder, this.postListController, "and_other_feeds_click");
            // The song controller gets an intent that reopens this page for the same buddy through
            // ActivityLauncherActivity.
            Intent launcherIntent = new Intent(this, ActivityLauncherActivity.class);
            launcherIntent.putExtra("secondary_started_activity", PersonalPageActivity.class.getName());
            launcherIntent.putExtra("flags_secondary_started_activity", 536870912);
            launcherIntent.putExtra("data_of_secondary_started_activity_data", this.buddy);
            this.songController = new UserPublishedSongsController(this, this.buddy.userId, launcherIntent, false, "and_other_song_click");
            this.profileHelper = new PersonalImageListController(this, this.buddy.userId);
            this.profileView = this.profileHelper.getRootView();
            // The bars list has the profile header above and the show-more footer below. A tap on
            // the footer or a pull-down refresh is passed to the listener classes built here.
            this.listView = ((PullDownRefreshListView) LayoutInflater.from(this).inflate(R.layout.personal_home_page, null));
            this.headerView = LayoutInflater.from(this).inflate(R.layout.personal_home_page_header, null);
            this.footerView = getLayoutInflater().inflate(R.layout.show_more_item, null);
            this.listView.addHeaderView(this.headerView);
            this.listView.addFooterView(this.footerView);
            this.listView.setHeaderDividersEnabled(false);
            this.listView.setOnScrollListener(this);
            this.footerView.setOnClickListener(new NextPageClickListener(this));
            this.listAdapter = new PersonalBarListAdapter(this);
            this.listView.setAdapter(this.listAdapter);
            this.listView.setRefreshListener(new TopicListLoaderCallback(this));
            this.contentList = ((PageListView) findViewById(R.id.personal_page_content));
            this.contentList.getViewTreeObserver().addOnPreDrawListener(new ContentLayoutPreDrawListener(this));
            this.profileRoot = LayoutInflater.from(this).inflate(R.layout.personal_page_profile, null);
            this.followButton = ((ActionProgressButton) this.profileRoot.findViewById(R.id.add_attention));
            this.followText = ((TextView) this.followButton.findViewById(R.id.action_view));
            this.profileRoot.getViewTreeObserver().addOnPreDrawListener(new HeaderHeightPreDrawListener(this));
            this.classifyView = LayoutInflater.from(this).inflate(R.layout.personal_page_post_classify, null);
            this.classifyView.getViewTreeObserver().addOnPreDrawListener(new TabHeightPreDrawListener(this));
            this.postContentView = LayoutInflater.from(this).inflate(R.layout.personal_page_post_content, null);
            this.postContentView.getViewTreeObserver().addOnPreDrawListener(new NoopPreDrawListener(this));
            this.contentList.setAdapter(new PersonalPageContentAdapter(this));
            this.contentList.setActionCallback(new ScrollTopChecker(this));
            this.viewPager = ((ViewPager) this.postContentView.findViewById(R.id.view_pager));
            this.viewPager.setAdapter(new PersonalPagerAdapter(this));
            this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
            this.errorHint = this.postContentView.findViewById(R.id.error_hint);
            // The network hint starts visible only when no connection is available. The
            // connectivity receiver registered below is given the activity.
            if (!NetworkUtils.isNetworkAvailable(this))
                this.errorHint.setVisibility(View.VISIBLE);
            else
                this.errorHint.setVisibility(View.GONE);
            this.errorHint.setOnClickListener(new NetworkHelpClickListener(this));
            // These run after all views and controllers exist. setupClassify selects a tab, and
            // that can reach refreshHeader and the song controller.
            setupTitleAndButtons();
            setupProfile();
            setupClassify();
            registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        if (this.currentTab == 1)
            this.feedController.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    protected void onDestroy() {
        // onCreate finishes early without a buddy, so nothing was set up or registered
        if (this.buddy != null) {
            this.songController.onStop();
            this.feedController.onDestroy();
            TopicHelper.clearImages(this.viewPager);
            ResourceHolder.getInstance(this).release();
            unregisterReceiver(this.connectivityReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed so the page always closes through finishWithRelation and hands the
            // relation back.
            StatLogger.postStat(this, "and_tab_other_back");
            finishWithRelation();
            handled = true;
        } else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The old intent is kept so it can be restored when the new intent is for a different
        // user.
        Intent oldIntent = getIntent();
        super.onNewIntent(intent);
        BuddyInfo newBuddy = (BuddyInfo) intent.getSerializableExtra("buddy");
        // For the same user the new intent is adopted and its tab shown. With no tab extra, the
        // current tab is kept, and -1 becomes feeds.
        if (newBuddy.userId == this.buddy.userId) {
            setIntent(intent);
            int tab = getIntent().getIntExtra("first_visible_tab", this.currentTab);
            if (tab == -1)
                tab = 1;
            selectTab(tab);
            // When the songs tab is requested while a song plays, the content list and the song
            // list are both scrolled so the playing item comes into view.
            if ((tab == 2) && (this.songController.hasPlayingSong())) {
                this.contentList.setSelection(2);
                this.songController.scrollToPlaying();
            }
        } else {
            // For a different user this page stays as it was, and a new page is started with that
            // buddy and any requested tab.
            setIntent(oldIntent);
            Intent pageIntent = new Intent(this, PersonalPageActivity.class);
            pageIntent.putExtra("buddy", newBuddy);
            if (intent.hasExtra("first_visible_tab"))
                pageIntent.putExtra("first_visible_tab", intent.getIntExtra("first_visible_tab", 1));
            startActivity(pageIntent);
        }
    }

    @Override
    public void onPause() {
        // Image loading and the current tab are paused before the superclass call. onResume undoes
        // both in the opposite order.
        this.imageLoader.pause();
        pauseCurrentTab();
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Both controllers restore from the same bundle that onSaveInstanceState filled.
        this.songController.restoreState(savedInstanceState);
        this.feedController.restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.imageLoader.resume();
        // Runs on every resume, but the loadTask guard keeps it to a single InitLoadTask.
        loadBuddyInfo();
        // Follow and fan counts are not fetched for the accounts isSelf matches.
        if (!isSelf())
            fetchCounts();
        resumeCurrentTab();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.songController.saveState(outState);
        this.feedController.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header and footer are counted in totalItemCount. For example, first 5, visible 6 and
        // total 11 give 11 ≥ 11, so the end has been reached.
        if (firstVisibleItem + visibleItemCount >= totalItemCount)
            this.atListEnd = true;
        else
            this.atListEnd = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused during a fling and resumed on any other scroll state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
            this.imageLoader.pause();
        else
            this.imageLoader.resume();
        // The next page is requested only when scrolling stops at the end of the list.
        if ((this.atListEnd) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE))
            loadPage(this.pageNumber + 1);
    }
}
