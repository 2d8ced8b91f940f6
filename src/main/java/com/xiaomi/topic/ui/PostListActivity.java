/*
 * Shows the posts of one topic in a pull-down list with three tabs, and starts every kind of new
 * post for that topic. For each tab index 0 to 2 the class keeps a loader, an adapter, an item
 * list, a footer and a loading flag, and the index ties them together. onCreate reads the topic
 * from the intent, builds all tabs in setupTabs and then calls selectTab(0); selectTab swaps the
 * footer and the bottom bar, and it starts a network load when the tab has not been loaded yet.
 * Posting flows run through a chain of activity results in onActivityResult: picker, camera,
 * handwriting, GIF and accompaniment results go on to compose and input screens, and a confirmed
 * post raises the thread count and reloads the first tab. A header popup holds share, invite,
 * report, quit, sort mode and shortcut actions.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.ImageUtils;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.controls.gif_record.GifRecordState;
import com.xiaomi.channel.common.controls.gif_record.XMGIFRecorderActivity;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.ResultListener;
import com.xiaomi.channel.common.listing.data.Task;
import com.xiaomi.channel.common.kge.ui.ChooseAccompanyActivity;
import com.xiaomi.channel.common.kge.ui.SongPublishActivity;
import com.xiaomi.channel.common.sns.SnsBindLauncher;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.upload.UploadItem;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.GuideHelper;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.PerformanceLog;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.audio.PicWithAudioActivity;
import com.xiaomi.topic.audio.TouchAreaView;
import com.xiaomi.topic.audio.TouchableTopicAudioRecorderView;
import com.xiaomi.topic.cache.TopicCache;
import com.xiaomi.topic.data.IdFilter;
import com.xiaomi.topic.data.PublishRequest;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicCacheManager;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.data.UserProfile;
import com.xiaomi.topic.ui.account.TopicLoginLauncherActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostListActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	public static final int defaultLimit = CommonApplication.nextSequence();
	/**
	 * Shared by every instance. When it equals the open topic's id on resume, the first tab
	 * reloads and the value goes back to -1. onCreate also clears it.
	 */
	public static long lastBarId = -1;

	FrameLayout mainContainer;
	private View plsPostView;
	private View emptyPanel;
	private View headerView; // 标题+帖数+分类tab

	private int selectedTabColor;
	private ColorStateList tabTextColor;
	private LinearLayout bottomBar;
	private Animation bottomBarUp;
	private Animation bottomBarDown;

	Context appContext;
	PullDownRefreshListView listView;
	ImageLoader imageLoader;
	SongSource dataSource;
	private TopicTabActionCallback loadCallback;

	// 元素编辑区
	LinearLayout operationCloseView;
	View operationArea;
	View errorHintView;

	private LinearLayout operationTextView,takePhotoView, doodleView, photoView, gifView, speechView;
	
	ImageView plusButton;

	TouchableTopicAudioRecorderView audioRecorderView;
	TouchAreaView touchArea;
	Animation fadeOut, fadeIn, rotateOpen, rotateClose, zoomIn, zoomOut;
	boolean operationMenuOpen = false;

	TopicInfo topic;
	TopicApi topicCache;
	IdFilter banStatus;

	/**
	 * One list per tab, added in setupTabs. Tab 0's list starts with the cached posts for this
	 * topic, and pending publish requests are inserted at its front.
	 */
	private final List newestItems = new ArrayList();
	/**
	 * Per-tab flag read by selectTab. While it is false, selecting the tab fetches from the
	 * network instead of reusing tabItems.
	 */
	final boolean[] tabLoaded = new boolean[3];
	// 缓存已经load过的数据
	final List tabItems = new ArrayList();
	/**
	 * Registry keys, one per tab, under which setupTabs registers each tab's PostViewState.
	 * onDestroy unregisters every key. onItemClick passes the current tab's key on to the detail
	 * screen.
	 */
	private final List tabKeys = new ArrayList();
	private final List tabCallbacks = new ArrayList(); // 列表项的数据和回调对象
	private final Set selectedIds = new HashSet();
	/**
	 * Handed to DefaultSongSource in setupTabs together with selectedIds and loadCallback.
	 */
	final Map listCache = new HashMap();
	private final TopicTabLoader[] tabLoaders = new TopicTabLoader[3];
	final TopicListAdapter[] tabAdapters = new TopicListAdapter[3];
	private final BroadcastReceiver connectivityReceiver = new PostListNetworkReceiver(this);

	/**
	 * Only the footer of the selected tab is attached to the list at a time. selectTab removes all
	 * three and then re-adds one.
	 */
	final View[] footerViews = new View[3];
	/**
	 * Stays -1 until the first selectTab, so that first call always takes the full switch path.
	 */
	int currentTab = -1;
	int lastTabIndex = -1;
	private String audioPath;
	private String capturePath;
	String reason;
	Toast toast;

	Runnable refreshRunnable = new PostsLoaderRunnable(this);

	/**
	 * Per-tab guard against starting a second load while one runs. loadTabData and
	 * refreshTabFromNetwork set it. It also drives the footer spinner and the rotating refresh
	 * button.
	 */
	final boolean[] tabLoading = new boolean[3];

	/**
	 * Local request codes 1 to 7. onActivityResult checks them in one else-if chain, mixed with
	 * codes read from other activities' static fields, so the first branch that matches handles
	 * the result.
	 */
	final int SEND_FORM_PHOTO = 1;
	final int SEND_FORM_CAMERA = 2;
	final int SEND_FORM_HAND_WRITE = 3;
	final int SEND_FROM_AUDIO = 4;
	final int SEND_FROM_GIF = 5;
	final int SEND_FROM_KGE_WITH_BG = 6;
	final int REQUEST_CODE_BAR_INFO = 7;

	private boolean atListBottom = false;
	
	/**
	 * Preference key for the sort mode. isForumMode reads it with a default of false.
	 */
	private String FORUM_MODE_KEY = "is_forum_mode";

	// 第一个Tab的下一页的ID
	long nextIdTab1 = 0;
	// 第一个Tab的下一页的时间
	long nextTimeTab1 = 0;

	/**
	 * A new popup is built on every showOperationMenu call. The popup item handlers in onClick can
	 * only fire after one has been shown.
	 */
	private PopupWindow operationPopup;

	/**
	 * Builds the thumbnail URL at size 150 through TopicHelper. Both the header icon and the
	 * shortcut icon use it, and createShortcut's cache lookup uses the same 150 by 150 size.
	 */
	public static String toThumbUrl(String imageUrl) {
		return TopicHelper.buildThumbUrl(imageUrl, 150);
	}

	public static void launchForResult(Activity activity, TopicInfo topic, int requestCode) {
		Intent intent = new Intent(activity, PostListActivity.class);
		intent.putExtra("topic", topic);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void launch(Context context, TopicInfo topic) {
		Intent intent = new Intent(context, PostListActivity.class);
		intent.putExtra("topic", topic);
		context.startActivity(intent);
	}

	/**
	 * Opens the screen at once when TopicCache already holds the topic. Otherwise OpenTopicTask
	 * runs in the background with the API and id.
	 */
	public static void openByTopicId(Context context, TopicApi topicApi, long id) {
		if (TopicCache.getTopic(id) != null) {
			Intent intent = new Intent(context, PostListActivity.class);
			intent.putExtra("topic", TopicCache.getTopic(id));
			context.startActivity(intent);
		} else {
			new OpenTopicTask(context, topicApi, id).execute(new Void[0]);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_list_activity);
		appContext = this;
		Intent intent = getIntent();
		topic = (TopicInfo) intent.getSerializableExtra("topic");
		// Without a topic the activity finishes and skips all setup, so views, the image loader
		// and the receiver stay unset.
		if (topic == null) {
			finish();
		} else {
			StatLogger.postStat(this, "and_bar");
			// banStatus is only filled through loadTopicInfo here. When logged out it stays null,
			// and every ban check that needs a non-null banStatus is skipped.
			if (AccountHelper.isLoggedIn(this))
				loadTopicInfo();

			// The image loader must exist before setupTabs, which hands it to DefaultSongSource,
			// and before refreshHeader, which displays the icon through it.
			imageLoader = new ImageLoader(this);
			imageLoader.setCache(ImageCacheFactory.create(this,
					"common_image_cache"));
			bottomBarUp = AnimationUtils.loadAnimation(this,
					R.anim.topic_bottom_bar_up);
			bottomBarDown = AnimationUtils.loadAnimation(this,
					R.anim.topic_bottom_bar_down);
			bottomBar = (LinearLayout) findViewById(R.id.topic_bottom_bar);
			listView = (PullDownRefreshListView) findViewById(R.id.list_view);
			LayoutInflater inflater = getLayoutInflater();
			// The header holds the tab labels and counters. It must be inflated before setupTabs
			// and selectTab, which look up views inside it.
			headerView = inflater.inflate(R.layout.barhome_header, null);
			listView.addHeaderView(headerView);
			selectedTabColor = getResources().getColor(R.color.tab_selected);
			tabTextColor = getResources().getColorStateList(R.color.tab_text_color);

			// The receiver is registered only after listView is assigned. onDestroy takes a
			// non-null listView as the sign that it has to unregister.
			registerReceiver(connectivityReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));

			topicCache = new TopicApi(this);
			lastBarId = -1;
			// Created before setupTabs because the data source built there takes this callback.
			loadCallback = new DataChangeListener(this);
			SmileyManager.setSmileyText(
					(TextView) findViewById(R.id.title), topic.name);
			setupTabs();
			mainContainer = (FrameLayout) findViewById(R.id.main_container);
			plsPostView = findViewById(R.id.pls_post);
			plsPostView.setVisibility(View.GONE);
			emptyPanel = findViewById(R.id.empty_panel);
			errorHintView = findViewById(R.id.error_hint);

			// Sets the first visibility of the offline hint from the current network state. The
			// connectivity receiver can change it later.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				errorHintView.setVisibility(View.VISIBLE);
			} else {
				errorHintView.setVisibility(View.GONE);
			}

			errorHintView
					.setOnClickListener(new PostListNetworkHintClickListener(this));
			findViewById(R.id.title).setOnClickListener(this);
			findViewById(R.id.back).setOnClickListener(this);
			findViewById(R.id.refresh).setOnClickListener(this);
			refreshHeader();
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

			// Fetches topic details for this id. The same task runs again after a successful login
			// returns.
			new TopicDetailTask(this).execute(new Long[]{Long.valueOf(topic.id)});
			
			// Needs the footers and adapters from setupTabs. Because currentTab is still -1, the
			// bottom bar is shown here without its slide-up animation.
			selectTab(0);
			initOperationArea();
			audioRecorderView = (TouchableTopicAudioRecorderView) findViewById(R.id.post_tiezi_layout);
			touchArea = (TouchAreaView) findViewById(R.id.touch_area_view);
			audioRecorderView
					.setTouchArea(touchArea);
			
			audioRecorderView.setCallback(new RecordListener(this));
			audioRecorderView.setOnTouchListener(new PostTouchListener(this));
			
			// Topic members get the posting controls, and everyone else gets the join button
			// instead.
			if (topic.involved) {
				hideJoinBar();
			} else {
				showJoinBar();
			}
			
	    	// Writes true and starts NaviHintTask only when the stored mode differs. Since the
	    	// default is false, every creation brings the mode back to forum mode, including after
	    	// a sort_fatie choice made earlier.
	    	setForumMode(true);
			
	    	// Each preference key pairs by position with the hint view at the same index.
	    	GuideHelper.showGuides(this,
        			new String[]{"back_top_hint_showed",
        					"see_more_bar_info_showed",
        					"ope_arraw_info_showed"},
        			new View[]{findViewById(R.id.back_top_hint),
        					findViewById(R.id.see_more_bar_info_hint),
        					findViewById(R.id.ope_arraw_info_hint)} 
        			);
		}
	}

	/**
	 * Fills the follower and thread counts from topic and loads the icon thumbnail with a default
	 * placeholder. It runs again whenever topic is replaced or its thread count changes. With a
	 * null icon no request is made and the image view keeps its current content.
	 */
	final void refreshHeader() {
		((TextView) headerView.findViewById(R.id.mibar_follower_cnt))
				.setText(String.valueOf(topic.involvedCount));
		((TextView) headerView.findViewById(R.id.mibar_tiezi_cnt))
				.setText(String.valueOf(topic.threadCount));
		ImageView barImage = (ImageView) headerView
				.findViewById(R.id.miba_image);
		if (topic.icon != null) {
			String imageUrl = toThumbUrl(topic.icon);
			ImageRequest imageRequest = new UrlImageRequest(imageUrl);
			imageRequest.placeholder = ((BitmapDrawable) getResources()
					.getDrawable(R.drawable.default_bar_image)).getBitmap();
			imageLoader.display(imageRequest, barImage);
		}
		barImage.setOnClickListener(this); // 点头像跳转到吧信息界面
	}

	/**
	 * A new footer starts with the progress bar hidden and the "more" button visible. Its click
	 * goes to TabClickListener with the same tab index.
	 */
	private View createFooterView(int index) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.show_more_item, null);
		View refreshBar = view.findViewById(R.id.show_progress_bar_refresh);
		View moreButton = view.findViewById(R.id.show_list_more_items_button);
		refreshBar.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
		view.setOnClickListener(new TabClickListener(this, index));
		return view;
	}

	/**
	 * Reads the topic's ban filter first, then starts LoadTopicTask with refreshRunnable.
	 */
	private void loadTopicInfo() {
		banStatus = IdFilter.getById(topic.id);
		new LoadTopicTask(this, topic.id, refreshRunnable).execute(new Void[0]);
	}

	/**
	 * Looks up the posting menu views, builds its animations and attaches one listener per action.
	 * The menu starts hidden.
	 */
	private void initOperationArea() {
		operationArea = findViewById(R.id.wall_list_activity_operation_area);
		operationCloseView = (LinearLayout) findViewById(R.id.wall_list_activity_operation_area_close);
		operationTextView = (LinearLayout) findViewById(R.id.wall_list_activity_operation_area_text);
		takePhotoView = (LinearLayout) findViewById(R.id.wall_list_activity_operation_area_take_photo);
		doodleView = (LinearLayout) findViewById(R.id.wall_list_activity_operation_area_doodle);
		photoView = (LinearLayout) findViewById(R.id.wall_list_activity_operation_area_photo);
		speechView = (LinearLayout) findViewById(R.id.wall_list_activity_operation_area_speech);
		gifView = (LinearLayout) findViewById(R.id.wall_list_activity_operation_area_gif);
		plusButton = (ImageView) findViewById(R.id.post_jiahao);
		zoomIn = AnimationUtils.loadAnimation(this,
				R.anim.zoom_enter);
		zoomOut = AnimationUtils.loadAnimation(this,
				R.anim.zoom_exit);

		// Both fades run between full alpha and 0.1 over the platform's short animation time.
		fadeOut = new AlphaAnimation(1f, .1f);
		fadeOut.setInterpolator(new DecelerateInterpolator());
		fadeOut.setDuration(getResources().getInteger(
				android.R.integer.config_shortAnimTime));

		fadeIn = new AlphaAnimation(.1f, 1f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(getResources().getInteger(
				android.R.integer.config_shortAnimTime));

		// Turns the plus icon 45 degrees about its center in 50 ms. Fill-after keeps the end
		// angle, so the icon stays turned while the menu is open, and rotateClose turns it from
		// -45 back to 0.
		rotateOpen = new RotateAnimation(0, 45,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateOpen.setDuration(50);
		rotateOpen.setFillAfter(true);

		rotateClose = new RotateAnimation(-45, 0,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateClose.setDuration(50);
		rotateClose.setFillAfter(true);

		findViewById(R.id.post_tiezi_layout).setOnClickListener(
				new SongButtonClickListener(this));
		operationCloseView.setVisibility(View.GONE);
		plusButton.setOnClickListener(new ToggleMenuClickListener(this));
		operationCloseView.setOnClickListener(new HideHintClickListener(
				this));
		operationTextView.setOnClickListener(new PostActionClickListener(this));
		photoView.setOnClickListener(new PicButtonClickListener(this));
		takePhotoView.setOnClickListener(new PhotoButtonClickListener(this));
		doodleView.setOnClickListener(new DrawButtonClickListener(this));
		speechView.setOnClickListener(new VoiceButtonClickListener(this));
		gifView.setOnClickListener(new GifButtonClickListener(this));
	}

	/**
	 * The checks run in order: login first, then membership, which shows please_add_bar, then the
	 * ban filter, which shows the ban message when banStatus exists and is empty. Only a topic
	 * member who passes all three gets true.
	 */
	final boolean canPost() {
		if (XMTopicApplication.checkLogin(this)) {
			if (!topic.involved) {
				Toast.makeText(appContext,
						R.string.please_add_bar, Toast.LENGTH_LONG)
						.show();
				return false;
			}

			if (banStatus != null && banStatus.isEmpty()) {
				Toast.makeText(appContext,
						R.string.operate_failed_for_ban,
						Toast.LENGTH_LONG).show();
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Clears the open flag first, so onBackPressed goes back to its other cases next time.
	 */
	final void closeOperationArea() {
		operationMenuOpen = false;
		operationCloseView.setVisibility(View.GONE);
		operationCloseView.startAnimation(fadeOut);
		plusButton.startAnimation(rotateClose);
	}

	/**
	 * Resets the first tab's next-page id and time to 0 so that the refresh starts from the first
	 * page. If tab 0 is already loading, loadTabData drops the request.
	 */
	final void reloadFirstTab() {
		nextIdTab1 = 0;
		nextTimeTab1 = 0;
		refreshTab(0);
	}

	/**
	 * Returns RESULT_FIRST_USER with the current topic, so the caller receives changes made here,
	 * such as membership or counts.
	 */
	private void setResultTopic() {
		Intent resultData = new Intent();
		resultData.putExtra("change_topic", topic);
		setResult(Activity.RESULT_FIRST_USER, resultData);
	}

	// 创建屏幕快捷方式
	private void createShortcut() {
		// The shortcut opens TopicLauncherActivity with the shortcut launch type and this topic's
		// id.
		Intent intent = new Intent(getApplicationContext(),
				TopicLauncherActivity.class);
		intent.putExtra("extra_launch_type",
				"type_shortcut");
		intent.putExtra("extra_topic_id", topic.id);

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 设置关联的Intent
		shortcut.putExtra("android.intent.extra.shortcut.INTENT", intent);
		shortcut.putExtra("android.intent.extra.shortcut.NAME", topic.name);
		// Picks the icon in this order: a file that exists at the path derived from the thumbnail
		// URL cut at the first '#'; then a 150 by 150 bitmap from the image cache; then the
		// default bar image. With no icon URL at all, the default is used.
		if (!TextUtils.isEmpty(topic.icon)) {
			String iconUrl = toThumbUrl(topic.icon);
			
			String fullFilePath = com.loopj.android.image.l.b(iconUrl.split("#")[0]);
			
			File file = new File(fullFilePath);
			if (file.exists()) {
				shortcut.putExtra("android.intent.extra.shortcut.ICON",BitmapFactory.decodeFile(fullFilePath));
			} else {
				Bitmap bitmap = imageLoader.getCache().getBitmap(
						ImageUtils.getCacheKey(iconUrl), 150, 150, null);
				if (bitmap != null) {
					// 设置快捷方式的图标(Bitmap)
					shortcut.putExtra("android.intent.extra.shortcut.ICON",
							bitmap);
				} else {
					shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
									Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.default_bar_image));
				}
			}
		} else {
			// 设置快捷方式的图标
			shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.default_bar_image));
		}
		// 快捷方式的标识
		shortcut.putExtra("duplicate", false); // 不允许重复创建
		// 发送广播
		getApplicationContext().sendBroadcast(shortcut);
		Toast.makeText(getApplicationContext(), R.string.app_shortcut_created,
				Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Builds a fresh popup each time, so its content follows the current state. Quit shows only
	 * for members, and the flag marks the sort mode in use: recommended in forum mode, by post
	 * time otherwise. The empty BitmapDrawable background lets touches outside the popup and the
	 * back key dismiss it.
	 */
	private void initOperationMenu() {
		View contentView = getLayoutInflater().inflate(R.layout.topic_operation_popup, null);
		contentView.findViewById(R.id.share_topic).setOnClickListener(this);
		contentView.findViewById(R.id.invite_friends).setOnClickListener(this);
		contentView.findViewById(R.id.report_topic).setOnClickListener(this);
		contentView.findViewById(R.id.sort_fatie).setOnClickListener(this);
		contentView.findViewById(R.id.sort_recomment).setOnClickListener(this);
		contentView.findViewById(R.id.add_bar_shortcut).setOnClickListener(this);
		View quitTopic = contentView.findViewById(R.id.quit_topic);
		if (topic.involved) {
			quitTopic.setOnClickListener(this);
		} else {
			quitTopic.setVisibility(View.GONE);
		}
		if (isForumMode()) {
			contentView.findViewById(R.id.sort_recomment_flag).setVisibility(View.VISIBLE);
		} else {
			contentView.findViewById(R.id.sort_fatie_flag).setVisibility(View.VISIBLE);
		}
		operationPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		operationPopup.setFocusable(true);
		operationPopup.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * Measures the content with unspecified specs to get its natural width before showing. The x
	 * offset -popupWidth + anchorWidth - common_distance + px_10 places the popup's right edge
	 * near the anchor's right edge. For example, a 300 px popup, a 60 px anchor, common_distance
	 * 20 and px_10 10 give -300 + 60 - 20 + 10 = -250.
	 */
	private void showOperationMenu(View v) {
		initOperationMenu();
		View contentView = operationPopup.getContentView();
		contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int contentViewWidth = contentView.getMeasuredWidth();
		int popupWidth = contentViewWidth;  //宽度  
        operationPopup.showAsDropDown(v, (int) (0 - popupWidth + v.getWidth() - getResources().getDimension(R.dimen.common_distance) + getResources().getDimension(R.dimen.px_10)),0);
        operationPopup.setAnimationStyle(0);
	}

	final void openHandWrite() {
		startActivityForResult(new Intent(this, HandWriteActivity.class),
				SEND_FORM_HAND_WRITE);
	}

	final void openGifRecorder() {
		// Stops with a message on devices without a camera.
		PackageManager manager = getPackageManager();
		if (!manager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			Toast.makeText(this, R.string.gif_not_support_camera_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		// The file name comes from the current day's date plus ".gif", so two recordings on the
		// same day get the same path. The recorder reads the path from the GifRecordState
		// singleton, and the SEND_FROM_GIF result reads capturePath.
		capturePath = NetworkUtils.buildFilePath(
				new File(XMTopicApplication.imageDir), DateFormat.format(
						"yyyyMMdd", System.currentTimeMillis()) + ".gif");
		GifRecordState state = GifRecordState.getInstance();
		state.outputPath = capturePath;
		Intent intent = new Intent(this, XMGIFRecorderActivity.class);
		startActivityForResult(intent, SEND_FROM_GIF);
	}

	/**
	 * Opens the input screen for a plain text post (post type 1, operation 1). Its result comes
	 * back under commonAppValue.
	 */
	final void openFloatInput() {
		Intent intent = new Intent(appContext, TopicFloatInputActivity.class);
		intent.putExtra("extra_mibar_id", topic.id);
		intent.putExtra("extra_mibar_name", topic.name);
		intent.putExtra("extra_tiezi_type", 1);
		intent.putExtra("extra_ope_type", 1);
		startActivityForResult(intent, TopicFloatInputActivity.commonAppValue);
	}

	final void chooseAccompany() {
		startActivityForResult(new Intent(appContext,
				ChooseAccompanyActivity.class), SEND_FROM_KGE_WITH_BG);
	}

	/**
	 * For non-members: shows the join button, hides both posting controls and wires the join
	 * click.
	 */
	void showJoinBar() {
		findViewById(R.id.join_bar_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.post_jiahao).setVisibility(View.GONE);
		findViewById(R.id.post_tiezi_layout).setVisibility(View.GONE);
		findViewById(R.id.join_bar_btn).setOnClickListener(
				new JoinBarClickListener(this));
	}
	
	void hideJoinBar() {
		findViewById(R.id.join_bar_btn).setVisibility(View.GONE);
		findViewById(R.id.post_jiahao).setVisibility(View.VISIBLE);
		findViewById(R.id.post_tiezi_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * capturePath is set before the handler check. The camera writes to it through EXTRA_OUTPUT,
	 * and the SEND_FORM_CAMERA result first looks for a file there.
	 */
	final void takePhoto() {
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		capturePath = NetworkUtils.buildFilePath(
				new File(XMTopicApplication.imageDir), DateFormat.format(
						"yyyyMMdd", System.currentTimeMillis()) + ".jpg");
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(capturePath)));
		if (!NetworkUtils.canHandleIntent(this, captureIntent)) {
			Toast.makeText(this, R.string.unsupported_intent,
					Toast.LENGTH_SHORT).show();
		} else {
			startActivityForResult(captureIntent, SEND_FORM_CAMERA);
		}
	}

	/**
	 * Wraps the pick intent in a chooser. It shows unsupported_intent when no app can handle image
	 * picking.
	 */
	final void pickImage() {
		Intent imageIntent = new Intent(Intent.ACTION_PICK);
		imageIntent.setType("image/*");
		if (!NetworkUtils.canHandleIntent(this, imageIntent)) {
			Toast.makeText(this, R.string.unsupported_intent,
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = Intent.createChooser(imageIntent,
					getString(R.string.choose_one));
			startActivityForResult(intent, SEND_FORM_PHOTO);
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE for the two panels, so the layout keeps their space.
	 */
	void showOnly(View viewVisible) {
		viewVisible.setVisibility(View.VISIBLE);
		plsPostView.setVisibility(View.INVISIBLE);
		emptyPanel.setVisibility(View.INVISIBLE);
	}

	final boolean isForumMode() {
		return PreferenceUtils.getBoolean(appContext, FORUM_MODE_KEY, false);
	}
	
	/**
	 * Uses the PreferenceUtils overload without an explicit default, unlike isForumMode.
	 */
	private boolean readForumMode() {
		return PreferenceUtils.getBoolean(appContext, FORUM_MODE_KEY);
	}
	
	/**
	 * Returns early when the mode is unchanged, so NaviHintTask only runs on a real change.
	 */
	private void setForumMode(boolean isForumMode) {
		if (isForumMode == isForumMode()) {
			return;
		}
		PreferenceUtils.putBoolean(appContext, FORUM_MODE_KEY, isForumMode);
		AsyncTaskUtils.exeSerialAsync(new NaviHintTask(this), null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the list's images and resets the shared topic image loader before
		// unregistering.
		TopicHelper.clearImages(listView);
		com.xiaomi.topic.manager.ImageLoader.getInstance(
				this).reset();
		if (listView != null) {
			unregisterReceiver(connectivityReceiver);
		}
		// 注销所有的ViewStateRegistry
		for (Iterator it = tabKeys.iterator(); it.hasNext();) {
			String viewKey = (String) it.next();
			ViewStateRegistry.unregister(viewKey);
		}
	}

	private void setupTabs() {
		// DefaultSongSource takes the shared selection set, the load callback, the list cache and
		// the image loader.
		dataSource = new DefaultSongSource(selectedIds, loadCallback, listCache,
				imageLoader);

		// The loaders are indexed 0 newest, 1 hottest, 2 rank. selectTab, the trackers and the
		// click handler use the same indexes.
		tabLoaders[0] = new NewestTabLoader(
				topic);
		tabLoaders[1] = new HottestTabLoader(
				topic);
		tabLoaders[2] = new RankTabLoader(
				topic);

		for (int i = 0; i <= 2; i++) {
			newestItems.add(new ArrayList());
			tabLoaded[i] = false;
			tabItems.add(new ArrayList());

			// The key joins the tab index with the current time, so two open instances do not
			// share a registry entry.
			String viewKey = "post_list_activity_" + i + "_"
					+ System.currentTimeMillis();
			tabKeys.add(viewKey);
			PostViewState viewState = new PostViewState();
			viewState.postData = new PostListSource(this, i);
			viewState.songData = new PostListCallback(this, i);

			tabCallbacks.add(viewState);
			ViewStateRegistry.register(viewKey, viewState);

			// Only the newest tab is seeded from the local post cache. The other tabs start empty.
			if (i == 0) {
				List data = TopicCacheManager.getInstance().findByTopicId(
						topic.id);
				((ArrayList) newestItems.get(i)).addAll(data);
			}

			tabAdapters[i] = new TopicListAdapter(this, (List) newestItems.get(i),
					(List) tabItems.get(i), tabLoaders[i], (String) tabKeys
							.get(i));
			footerViews[i] = createFooterView(i);
		}

		PullDownRefreshListView refreshListView = listView;
		// Starts on tab 0's adapter and footer. selectTab later swaps footers, and onClick swaps
		// adapters.
		refreshListView.setAdapter(tabAdapters[0]);
		refreshListView.setOnItemClickListener(this);
		refreshListView.addFooterView(footerViews[0]);
		refreshListView.setFooterDividersEnabled(false);
		refreshListView.setOnScrollListener(this);

		refreshListView.setOnScrollListener(this);
	}

	final void refreshTab(int tabIndex) {
		loadTabData(tabIndex, null, null, null);
	}

	/**
	 * process paging when loading more, listener can be null in refresh
	 */
	final void loadTabData(int tabIndex, Task taskType,
			ResultListener loadListener, FullResultListener refreshLoader) {
		// When the tab is already loading, the call does nothing. Otherwise the footer is shown,
		// the flag is set, and LoadPostsTask fetches the data. A null task type and listeners mean
		// a refresh.
		if (!tabLoading[tabIndex]) {
			View footerView = footerViews[tabIndex];
			showOnly(footerView);
			tabLoading[tabIndex] = true;
			new LoadPostsTask(this, tabIndex, taskType, loadListener,
					refreshLoader).execute(new Void[0]);
		}
	}

	/**
	 * Only points the pull-to-refresh listener at the tab's item list. The adapter itself is set
	 * in onClick.
	 */
	private void bindTabAdapter(int tabIndex) {
		PullDownRefreshListView refreshListView = listView;
		List target = (List) tabItems.get(tabIndex);
		refreshListView.setRefreshListener(new TabLoadListener(this, target, tabIndex));
	}

	/**
	 * While loading, shows the spinner. Otherwise it shows the button with either "no more items"
	 * or "show more" text, then syncs the refresh button rotation.
	 */
	void updateFooter(int tabIndex, boolean noMoreItems) {
		View refreshBar = footerViews[tabIndex]
				.findViewById(R.id.show_progress_bar_refresh);
		TextView moreButton = (TextView) footerViews[tabIndex]
				.findViewById(R.id.show_list_more_items_button);

		if (tabLoading[tabIndex]) {
			refreshBar.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.GONE);
		} else {
			refreshBar.setVisibility(View.GONE);
			moreButton.setVisibility(View.VISIBLE);
			if (noMoreItems) {
				moreButton.setText(R.string.no_more_items);
			} else {
				moreButton.setText(R.string.show_list_more_items);
			}
		}
		updateRefreshAnimation(tabIndex);
	}

	// 加载中时标题栏的刷新按钮旋转
	final void updateRefreshAnimation(int tabIndex) {
		if (tabLoading[tabIndex]) {
			Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.rotate_360);
			animation.setInterpolator(new PostListIdentityInterpolator(this));
			findViewById(R.id.refresh).startAnimation(animation);
		} else {
			findViewById(R.id.refresh).clearAnimation();
		}
	}

	/**
	 * On tab 0 with no network error, the "please post" view takes the place of an empty panel.
	 * Other tabs, and network errors, show the empty panel with network_error or the_list_is_empty
	 * text.
	 */
	void showEmptyState(View footerView, boolean networkError) {
		footerView.setVisibility(View.INVISIBLE);
		if (currentTab == 0) {
			if (networkError) {
				plsPostView.setVisibility(View.INVISIBLE);
				emptyPanel.setVisibility(View.VISIBLE);
				((TextView)emptyPanel.findViewById(R.id.empty_desc)).setText(R.string.network_error);
			} else {
				emptyPanel.setVisibility(View.INVISIBLE);
				plsPostView.setVisibility(View.VISIBLE);
			}
		} else {
			plsPostView.setVisibility(View.INVISIBLE);
			emptyPanel.setVisibility(View.VISIBLE);
			TextView emptyDesc = (TextView)emptyPanel.findViewById(R.id.empty_desc);
			if (networkError) {
				emptyDesc.setText(R.string.network_error);
			} else {
				emptyDesc.setText(R.string.the_list_is_empty);
			}
		}
	}

	public void reportPost() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] reasonStr = getResources().getStringArray(
				R.array.post_report_items);
		// The default reason matches the preselected index 0. ReasonClickListener replaces it when
		// the user picks another item, and the confirm listener gets this activity, which holds
		// reason.
		reason = reasonStr[0];
		builder.setTitle(R.string.jubao);
		builder.setPositiveButton(R.string.queding, new ReportClickListener(this));
		builder.setNegativeButton(R.string.cancel, null);
		builder.setSingleChoiceItems(R.array.post_report_items, 0,
				new ReasonClickListener(this, reasonStr));
		builder.show();
	}

	public void refreshTabFromNetwork(int tabIndex) {
		// Sets the loading flag directly, without loadTabData's guard. notForumMode is read before
		// the stored mode is written and is passed to CachedPostsTask, which runs on the serial
		// executor.
		tabLoading[tabIndex] = true;
		boolean notForumMode = !readForumMode();
		if (!readForumMode()) {
			PreferenceUtils.putBoolean(appContext, FORUM_MODE_KEY, false);
		}
		AsyncTaskUtils.exeSerialAsync(new CachedPostsTask(this, notForumMode, tabIndex), new Void[0]);
	}

	private void selectTab(int tabIndex) {
		TextView tab1 = (TextView) headerView.findViewById(R.id.new_posts);
		TextView tab2 = (TextView) headerView.findViewById(R.id.day_hot_posts);
		TextView tab9 = (TextView) headerView.findViewById(R.id.hot_posts);
		tab1.setSelected(false);
		tab2.setSelected(false);
		tab9.setSelected(false);
		if (tabIndex == 0) {
			tab1.setSelected(true);
		} else if (tabIndex == 1) {
			tab2.setSelected(true);
		} else if (tabIndex == 2) {
			tab9.setSelected(true);
		}

		// Footer swapping runs even when the tab does not change, so re-selecting the same tab
		// still reattaches its footer.
		for (int i = 0; i < 3; i++) {
			listView.removeFooterView(footerViews[i]);
		}
		listView.addFooterView(footerViews[tabIndex]);

		if (currentTab == tabIndex)
			return;
		int oldTab = currentTab;

		// trackTabExit must run before currentTab is reassigned, because it reads the old tab.
		bindTabAdapter(tabIndex);
		trackTabEnter(tabIndex);
		trackTabExit(currentTab);
		showOnly(footerViews[tabIndex]);
		currentTab = tabIndex;

		// Tabs other than 0 hide the bottom posting bar and drop the container's bottom margin.
		// Tab 0 restores fatie_bottom_margin and shows the bar, animating it only when switching
		// from another tab.
		if (currentTab != 0) {
			if (bottomBar.getVisibility() == View.VISIBLE) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainContainer
						.getLayoutParams();
				lp.bottomMargin = 0;
				mainContainer.setLayoutParams(lp);
				bottomBar.startAnimation(bottomBarDown);
				bottomBar.setVisibility(View.GONE);
			}
		} else {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainContainer
					.getLayoutParams();
			lp.bottomMargin = (int) getResources().getDimension(
					R.dimen.fatie_bottom_margin);
			mainContainer.setLayoutParams(lp);
			bottomBar.setVisibility(View.VISIBLE);
			if (oldTab != -1) {
				bottomBar.startAnimation(bottomBarUp);
			}
		}

		// An unloaded tab fetches from the network. A loaded but empty tab starts the pull-down
		// refresh instead.
		if (!tabLoaded[currentTab]) {
			refreshTabFromNetwork(currentTab);
		} else {
			// check if data is empty
			List targetTab = (List) tabItems.get(currentTab);
			if (targetTab.isEmpty()) {
				listView.startRefresh();
			}
		}
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab9.setOnClickListener(this);
		headerView.findViewById(R.id.miba_oprt_btn).setOnClickListener(this);

		tab1.setTextColor(tabTextColor);
		tab2.setTextColor(tabTextColor);
		tab9.setTextColor(tabTextColor);
		if (tabIndex == 0) {
			StatLogger.postStat(this, "and_bar_tab_newest");
			tab1.setTextColor(selectedTabColor);
		} else if (tabIndex == 1) {
			StatLogger.postStat(this, "and_bar_tab_hottest");
			tab2.setTextColor(selectedTabColor);
		} else if (tabIndex == 2) {
			StatLogger.postStat(this, "and_bar_tab_rank");
			tab9.setTextColor(selectedTabColor);
			// Only records that the rank hint was seen. No hint is shown here.
			if (!PreferenceUtils.getBoolean(this, "all_rank_hint", false)) {
				PreferenceUtils.putBoolean(this, "all_rank_hint", true);
			}
		}
	}

	/**
	 * Starts the timer for the entered tab. trackTabExit ends it, and onPause and onResume do the
	 * same for the current tab, so the timers bracket visible time.
	 */
	private void trackTabEnter(int newTab) {
		if (newTab == 0) {
			StatLogger.markStart("and_bar_tab_newestTime");
		} else if (newTab == 2) {
			StatLogger.markStart("and_bar_tab_rankTime");
		} else if (newTab == 1) {
			StatLogger.markStart("and_bar_tab_hottestTime");
		}
	}

	private void trackTabExit(int oldTab) {
		if (oldTab == 0) {
			StatLogger.markEnd(this, "and_bar_tab_newestTime");
		} else if (oldTab == 2) {
			StatLogger.markEnd(this, "and_bar_tab_rankTime");
		} else if (oldTab == 1) {
			StatLogger.markEnd(this, "and_bar_tab_hottestTime");
		}
	}

	void sendBuddyInvite(long mibaId, List memberIds) {
		// Sends the invites for the topic id and member ids in the background through
		// SendInvitesTask.
		new SendInvitesTask(this, mibaId, memberIds).execute(new Void[0]);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Canceled results are dropped, except from the input screen, whose cancel can reopen the
		// source picker.
		if (resultCode != Activity.RESULT_CANCELED
				|| requestCode == TopicFloatInputActivity.commonAppValue) {
			// The info screen returns the possibly edited topic, which replaces the field before
			// the header is redrawn.
			if (requestCode == REQUEST_CODE_BAR_INFO) {
				topic = (TopicInfo) result
						.getSerializableExtra("extra_topic");
				refreshHeader();
			} else if (requestCode == SEND_FROM_KGE_WITH_BG) {
				// 选择伴奏歌词文件
				Intent intent = new Intent(appContext,
						TopicFloatInputActivity.class);
				intent.putExtra("extra_mibar_id",
						topic.id);
				intent.putExtra("extra_mibar_name",
						topic.name);
				intent.putExtra("extra_tiezi_type", 9);
				intent.putExtra("extra_ope_type", 1);
				intent.putExtra("extra_encoded_filepath",
						result.getStringExtra("extra_encoded_filepath"));
				intent.putExtra("extra_hint_text",
						getString(R.string.please_say_something));
				startActivityForResult(intent,
						TopicFloatInputActivity.commonAppValue);
			} else if (requestCode == PostDetailActivity.configuredLimit) {
				Topic postModified = (Topic) result
						.getSerializableExtra("post");
				String actions = result
						.getStringExtra("menu_ope_array");
				
				// 更新本地帖数据
				List currentTabData = (List) tabItems.get(currentTab);
				for (int i = 0, sz = currentTabData.size(); i < sz; i++) {
					Topic post = (Topic) currentTabData.get(i);
					if (post.topicId == postModified.topicId) {
						currentTabData.set(i, postModified);
						break;
					}
				}
				
				if (!TextUtils.isEmpty(actions)) {
					String[] menuOpeArray = actions.split(",");
					for (String s : menuOpeArray) {
						int ope = Integer.valueOf(s);
						if (101 == ope) {
							postModified.setMarked(true);
						} else if (102 == ope) {
							postModified.setMarked(false);
						} else if (103 == ope) {
							// 刷新列表
							currentTabData.remove(postModified);
							AsyncTaskUtils.exeSerialAsync(new SavePostTask(PostListActivity.this,
									postModified), new Void[0]);
						} else if (104 == ope) {
							List tabBestThisMonthData = (List) tabItems
									.get(1);
							for (int i = 0, sz = tabBestThisMonthData.size(); i < sz; i++) {
								Topic post = (Topic) tabBestThisMonthData.get(i);
								if (post.topicId == postModified.topicId) {
									tabBestThisMonthData.remove(i);
									break;
								}
							}
						}
					}
				}
				tabAdapters[currentTab].notifyDataSetChanged();
				// A returned publish intent becomes a PublishRequest at the top of tab 0, and the
				// list scrolls to it.
				if (result.getParcelableExtra("result_kge_intent") != null) {
					PublishRequest req = TopicPublisher.buildPublishRequest(
							(Intent) result.getParcelableExtra("result_kge_intent"), topic.id);
					((ArrayList) newestItems.get(0)).add(0, req);
					tabAdapters[0].notifyDataSetChanged();
					listView.setSelection(0);
				}
			} else if (requestCode == SEND_FORM_PHOTO) {
				Uri uri = result.getData();

				if (uri != null) {
					File sourceFile = new File(TopicHelper.getFilePathFromUri(
							this, uri));
					String name = sourceFile.getName();
					// A file name ending in "gif" goes to the image composer as type 2 with no
					// text input. Any other image goes to the picture-with-audio screen with a
					// save path of imageDir/name.
					if (name.trim().toLowerCase().endsWith("gif")) {
						Intent intent = new Intent(this,
								ComposeImageActivity.class);
						intent.setData(uri);
						intent.putExtra("extra_file_type", 2);
						intent.putExtra("extra_no_input",
								true);
						startActivityForResult(intent,
								ComposeImageActivity.REQUEST_CODE);
					} else {
						String targetName = XMTopicApplication.imageDir
								+ "/" + name;
						Intent intent = new Intent(this,
								PicWithAudioActivity.class);
						intent.setData(uri);
						intent.putExtra("extra_save_file_path",
								targetName);
						intent.putExtra("extra_from", "image");
						intent.putExtra("extra_mibar_id", topic.id);
						intent.putExtra("extra_mibar_name", topic.name);
						startActivityForResult(intent, PicWithAudioActivity.maxImageSize);
					}
				}

			} else if (requestCode == SEND_FORM_CAMERA) {
				// Uses the file the camera wrote to capturePath. If no file is there, it falls
				// back to the URI in the result data.
				if (!TextUtils.isEmpty(capturePath)) {
					File file = new File(capturePath);
					if (file.isFile()) {
						Intent intent = new Intent(this,
								PicWithAudioActivity.class);
						intent.setData(Uri.fromFile(file));
						intent.putExtra("extra_save_file_path",
								XMTopicApplication.imageDir + "/"
										+ file.getName());
						intent.putExtra("extra_from", "take_photo");
						intent.putExtra("extra_mibar_id", topic.id);
						intent.putExtra("extra_mibar_name", topic.name);
						startActivityForResult(intent, PicWithAudioActivity.maxImageSize);
					} else {
						Uri uri = result.getData();

						if (uri != null) {
							File sourceFile = new File(TopicHelper.getFilePathFromUri(
									PostListActivity.this, uri));
							String name = sourceFile.getName();
							String targetName = XMTopicApplication.imageDir
									+ "/" + name;
							Intent intent = new Intent(this,
									PicWithAudioActivity.class);
							intent.setData(uri);
							intent.putExtra("extra_save_file_path",
									targetName);
							intent.putExtra("extra_from", "take_photo");
							intent.putExtra("extra_mibar_id", topic.id);
							intent.putExtra("extra_mibar_name", topic.name);
							startActivityForResult(intent, PicWithAudioActivity.maxImageSize);
						}
					}
				}
			} else if (requestCode == SEND_FORM_HAND_WRITE) {
				// Forwards the handwriting file to the composer as type 4 with no text input.
				String path = result
						.getStringExtra(HandWriteActivity.EXTRA_PATH_KEY);
				Intent intent = new Intent(PostListActivity.this,
						ComposeImageActivity.class);
				intent.setData(Uri.fromFile(new File(path)));
				intent.putExtra("extra_file_type", 4);
				intent.putExtra("extra_no_input", true);
				startActivityForResult(intent,
						ComposeImageActivity.REQUEST_CODE);
			} else if (requestCode == ComposeImageActivity.REQUEST_CODE) {
				// Passes the composed image to the input screen with the type from the composer,
				// or 2 if the extra is missing.
				int type = result.getIntExtra("extra_file_type", 2);

				Intent data = new Intent(appContext,
						TopicFloatInputActivity.class);
				data.putExtra("extra_mibar_id",
						topic.id);
				data.putExtra("extra_mibar_name",
								topic.name);
				data.putExtra("extra_tiezi_type", type);
				data.putExtra("extra_ope_type", 1);
				data.putExtra("extra_image_path", result.getStringExtra("image_path"));
				startActivityForResult(data,
						TopicFloatInputActivity.commonAppValue);
			} else if (requestCode == PicWithAudioActivity.maxImageSize) {
				// A successful picture post raises the local thread count, redraws the header and
				// reloads the first tab from the top.
				if (Activity.RESULT_OK == resultCode) {
					topic.threadCount++;
					refreshHeader();

					listView.setSelection(0);
					reloadFirstTab();
				}
			} else if (requestCode == SEND_FROM_AUDIO) {
				// Passes the audioPath field and the returned length, 0 if missing, to the input
				// screen as post type 5.
				long length = result.getLongExtra("audio_len", 0);
				Intent intent = new Intent(appContext,
						TopicFloatInputActivity.class);
				intent.putExtra("extra_mibar_id", topic.id);
				intent.putExtra("extra_mibar_name", topic.name);
				intent.putExtra("extra_tiezi_type", 5);
				intent.putExtra("extra_ope_type", 1);
				intent.putExtra("extra_audio_path",
						audioPath);
				intent.putExtra("extra_audio_length",
						length);
				startActivityForResult(intent,
						TopicFloatInputActivity.commonAppValue);
			} else if (requestCode == SEND_FROM_GIF) {
				// Forwards the GIF at capturePath to the composer as type 3.
				File sourceFile = new File(capturePath);
				Intent intent = new Intent(this,
						ComposeImageActivity.class);
				intent.setData(Uri.fromFile(sourceFile));
				intent.putExtra("extra_file_type", 3);
				intent.putExtra("extra_no_input", true);
				startActivityForResult(intent,
						ComposeImageActivity.REQUEST_CODE);
			} else if (requestCode == SnsBindLauncher.REQUEST_CODE) {
				XMTopicApplication.execute(new RefreshCacheRunnable(this));
			} else if (requestCode == TopicFloatInputActivity.commonAppValue) {
				if (result != null) {
					// A missing type defaults to 1 and a missing operation to -1. With -1 none of
					// the handled operations match.
					int type = result.getIntExtra("result_tiezi_type", 1);
					int ope = result.getIntExtra("result_ope_type", -1);
					if (resultCode == Activity.RESULT_OK) {// 返回确定
						// Operation 1 is a new post: the count goes up and the first tab reloads.
						// Operation 2 is a reply with a comment that is not a topic share: the
						// returned post replaces the one with the same topicId in the current tab.
						if (1 == ope) {
							topic.threadCount++;
							refreshHeader();

							listView.setSelection(0);
							reloadFirstTab();
						} else if (2 == ope
								&& !result.getBooleanExtra("result_is_share_topic", false)
								&& result.getBooleanExtra("result_has_comment", false)) {
							// 回复的外层处理
							Topic userChanged = (Topic) result
									.getSerializableExtra("result_m_post");
							for (int i = 0, sz = ((ArrayList) tabItems
									.get(currentTab)).size(); i < sz; i++) {
								Topic post = (Topic) ((ArrayList) tabItems
										.get(currentTab)).get(i);
								if (post.topicId == userChanged.topicId) {
									((ArrayList) tabItems.get(currentTab))
											.set(i, userChanged);
									// 本地刷新
									tabAdapters[currentTab]
											.notifyDataSetChanged();
									break;
								}
							}
						}
					} else if (resultCode == Activity.RESULT_CANCELED) {// 返回取消
						// Canceling a new post of type 2, 4 or 9 reopens the image picker, the
						// handwriting pad or the accompaniment chooser. Text (1) and audio (5)
						// posts just close.
						if (1 == ope) {
							if (type != 1
									&& type != 5) {
								if (2 == type) {
									pickImage();
								} else if (2 == type) {
									takePhoto();
								} else if (4 == type) {
									openHandWrite();
								} else if (9 == type) {
									// 选伴奏
									chooseAccompany();
								}
							}
						}
					} else if (resultCode == SongPublishActivity.resultCancel) {
						// 录音返回
						PublishRequest req = TopicPublisher
								.buildPublishRequest(result, topic.id);
						((ArrayList) newestItems.get(0)).add(0, req);
						tabAdapters[0].notifyDataSetChanged();
						listView.setSelection(0);
					}
				}
			} else if (requestCode == BuddySelectActivity.REQUEST_CODE) {
				// Collects the user ids of the selected buddies and sends the invites.
				ArrayList members = (ArrayList) result
						.getSerializableExtra("result_selected_buddy");
				List memberIds = new ArrayList();
				for (Iterator iter = members.iterator(); iter.hasNext();) {
					UserProfile member = (UserProfile) iter.next();
					memberIds.add(Long.valueOf(member.userId));
				}
				sendBuddyInvite(topic.id, memberIds);
			} else if (TopicLoginLauncherActivity.loginFlag == requestCode) {
				// Fetches topic details again only when the account is both ready and logged in.
				if (AccountHelper.isAccountReady(this)
						&& AccountHelper.isLoggedIn(this)) {
					new TopicDetailTask(this).execute(
							new Long[]{Long.valueOf(topic.id)});
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the posting menu, then cancels a running recording, and only then
		// leaves with the topic result.
		if (operationMenuOpen) {
			closeOperationArea();
			operationCloseView.startAnimation(fadeOut);
		} else if (audioRecorderView.isRecording()) {
			// cancel recording
			audioRecorderView.cancelRecording();
		} else {
			setResultTopic();
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View viewClick) {
		// Widens the view id to long, so the comparisons below are long against int.
		long id = viewClick.getId();
		if (id == R.id.back) {
			setResultTopic();
			finish();
			StatLogger.postStat(PostListActivity.this,
					"and_bar_back");
		} else if (id == R.id.refresh) {
			listView.setSelection(0);
			listView.startRefresh();
			StatLogger.postStat(PostListActivity.this,
					"and_bar_reflash");
		} else if (id == R.id.new_posts) {
			// Tab labels set the list adapter before selectTab, because bindTabAdapter only
			// changes the refresh listener.
			listView.setAdapter(tabAdapters[0]);
			selectTab(0);
		} else if (id == R.id.title) {
			listView.setSelection(0);
		} else if (id == R.id.day_hot_posts) {
			listView.setAdapter(tabAdapters[1]);
			selectTab(1);
		} else if (id == R.id.hot_posts) {
			listView.setAdapter(tabAdapters[2]);
			selectTab(2);
		} else if (id == R.id.miba_oprt_btn) {
			showOperationMenu(viewClick);
		} else if (id == R.id.share_topic) {
			StatLogger.postStat(PostListActivity.this,
					"and_bar_share");
			operationPopup.dismiss();
			// Share, report and invite each need a login and a banStatus that is not empty (or
			// absent) before they go on. Share opens the input screen with the topic as the shared
			// source.
			if (XMTopicApplication.checkLogin(this)) {
				StatLogger.postStat(PostListActivity.this,
						"and_bar_share");
				if (banStatus != null && banStatus.isEmpty()) {
					int id2 = R.string.operate_failed_for_ban;
					Toast.makeText(PostListActivity.this, id2,
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(appContext,
							TopicFloatInputActivity.class);
					intent.putExtra("extra_mibar_id",
							topic.id);
					intent.putExtra("extra_mibar_name",
							topic.name);
					intent.putExtra("extra_tiezi_type", 1);
					intent.putExtra("extra_ope_type", 2);
					intent.putExtra(
							"extra_is_share_topic", true);
					intent.putExtra("extra_source_topic", topic);
					startActivityForResult(intent,
							TopicFloatInputActivity.commonAppValue);
				}

			}
		} else if (id == R.id.report_topic) {
			StatLogger.postStat(PostListActivity.this,
					"and_bar_flag");
			if (XMTopicApplication.checkLogin(this)) {
				operationPopup.dismiss();
				StatLogger.postStat(PostListActivity.this,
						"and_bar_flag");
				if (banStatus != null && banStatus.isEmpty()) {
					int id2 = R.string.operate_failed_for_ban;
					Toast.makeText(PostListActivity.this, id2,
							Toast.LENGTH_LONG).show();
				} else {
					reportPost();
				}
			}
		} else if (id == R.id.quit_topic) {
			StatLogger.postStat(PostListActivity.this,
					"and_bar_quit");
			if (XMTopicApplication.checkLogin(this)) {
				operationPopup.dismiss();
				// Leaving the topic runs in the background through UnfollowBarTask.
				new UnfollowBarTask(this).execute(new Void[0]);
			}
		} else if (id == R.id.invite_friends) {
			StatLogger.postStat(PostListActivity.this,
					"and_bar_invite");
			operationPopup.dismiss();
			if (XMTopicApplication.checkLogin(this)) {
				if (banStatus != null && banStatus.isEmpty()) {
					int id2 = R.string.operate_failed_for_ban;
					Toast.makeText(appContext, id2, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(PostListActivity.this,
							BuddySelectActivity.class);
					intent.putExtra("title",
							getString(R.string.invite_friends));
					intent.putExtra("extra_select_hint",
							getString(R.string.choose_invite_bayou_hint));
					startActivityForResult(intent,
							BuddySelectActivity.REQUEST_CODE);
				}
			}
		} else if (id == R.id.miba_image) {
			StatLogger.postStat(PostListActivity.this,
					"and_bar_icon");
			// The info screen result comes back under REQUEST_CODE_BAR_INFO, which replaces topic.
			Intent intent = new Intent(this, BarInfoActivity.class);
			intent.putExtra("topic", topic);
			startActivityForResult(intent, REQUEST_CODE_BAR_INFO);
		} else if (id == R.id.sort_fatie) {// 普通
			setForumMode(false);
			if (operationPopup != null && operationPopup.isShowing()) {
				operationPopup.dismiss();
			}
		} else if (id == R.id.sort_recomment) {// 推荐
			setForumMode(true);
			if (operationPopup != null && operationPopup.isShowing()) {
				operationPopup.dismiss();
			}
		} else if (id == R.id.add_bar_shortcut) {
			// 创建圈子的快捷方式
			createShortcut();
			operationPopup.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses image loading and ends the current tab's timer. onResume reverses both.
		imageLoader.pause();
		trackTabExit(currentTab);
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		imageLoader.resume();
		// Reloads the first tab when lastBarId was set to this topic while the screen was away.
		if (lastBarId == topic.id) {
			lastBarId = -1;
			reloadFirstTab();
		}
		trackTabEnter(currentTab);
		if (BuildFlags.isDebug) {
			PerformanceLog.logPerformanceLater("bar_enter");
		}
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Counts header and footer rows too. For example, first 10, visible 6 and total 16 give 16
		// >= 16, so the list is at the bottom.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			atListBottom = true;
		} else {
			atListBottom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Both image loaders pause during a fling and resume in the other scroll states.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			imageLoader.pause();
			com.xiaomi.topic.manager.ImageLoader.getInstance(
					getApplicationContext()).pause();
		} else {
			imageLoader.resume();
			com.xiaomi.topic.manager.ImageLoader.getInstance(
					getApplicationContext()).resume();
		}

		// Coming to rest at the bottom asks for the current tab's next page. loadTabData ignores
		// the call while that tab is loading.
		if (atListBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			refreshTab(currentTab);
		}	
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Rows tagged with an UploadItem do not open. A Topic tag opens the detail screen with the
		// current tab's registry key, and its result updates the list in onActivityResult.
		if (!(view.getTag() instanceof UploadItem)) {
			Topic post = (Topic) view.getTag();
			if (post != null) {
				StatLogger.postStatWithValue(PostListActivity.this,
						"and_bar_thread_enter",
						position);
				Intent intent = new Intent(this, PostDetailActivity.class);
				intent.putExtra("is_from_bar", true);
				intent.putExtra("post", post);
				intent.putExtra("posts_list_key",
						(String) tabKeys.get(currentTab));
				startActivityForResult(intent, PostDetailActivity.configuredLimit);
			}
		}
	}
}
