package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.audio.AudioPlaybackListener;
import com.xiaomi.channel.common.audio.AudioRecorder;
import com.xiaomi.channel.common.controls.BackgroundSelectActivity;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.listing.data.KgeFileManager;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.sns.SnsBindLauncher;
import com.xiaomi.channel.common.upload.UploadListener;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.NotificationHelper;
import com.xiaomi.topic.PerformanceLog;
import com.xiaomi.topic.R;
import com.xiaomi.topic.RefreshScheduler;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.UpgradeCheckTask;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.audio.TopicVoicePlayer;
import com.xiaomi.topic.data.IdFilter;
import com.xiaomi.topic.data.TopicCacheManager;
import com.xiaomi.topic.data.TopicDataItem;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.manager.ImageLoader;
import com.xiaomi.topic.ui.account.TopicLoginLauncherActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class TopicTabActivity extends TabActivity {
	private static TopicTabActivity sInstance = null;

	CheckBox smartTuneCheckBox;

	CheckBox bigImageCheckBox;

	final static int[] tipImages = { R.drawable.tips_001, R.drawable.tips_002, R.drawable.tips_003, R.drawable.tips_004, R.drawable.tips_005 };

	TopicApi dataHelper;

	TabHost tabHost;

	final int[] tabCounts = new int[] { 0, 0, 0, 0 };

	int noticeCount = 0;

	int msgCount = 0;

	int selectedMode = 0;

	private boolean freshNewsLoaded = false;

	final Handler handler = new TopicTabHandler(this);

	BroadcastReceiver connectivityReceiver = null;

	int noticeUnread = 0;

	private int freshNewsUnread = 0;

	private AudioPlaybackListener audioListener;

	private ViewPager viewPager;

	private int loginType;

	public static boolean introShown = false;

	public static SimpleDateFormat sTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

	// Returns the activity hosted in one of the tabs that is an instance of the given class, or null.
	Activity findTabActivity(Class paramclass) {
		// Matching uses the context of each tab content child, which for an intent-backed tab is
		// the hosted activity. The result is null until that tab has been created.
		FrameLayout localFrameLayout = this.tabHost.getTabContentView();
		int i = localFrameLayout.getChildCount();
		for (int j = 0; j < i; j++) {
			View localView = localFrameLayout.getChildAt(j);
			if (paramclass.isInstance(localView.getContext())) {
				return (Activity) localView.getContext();
			}
		}
		return null;
	}

	public static TopicTabActivity getInstance() {
		return sInstance;
	}

	public static ArrayList<Integer> getEnabledNoticeTypes(Context paramContext) {
		ArrayList<Integer> localArrayList = new ArrayList<Integer>();
		if (PreferenceUtils.getBoolean(paramContext, "pref_reply_enabled", true)) {
			localArrayList.add(Integer.valueOf(2));
		}
		if (PreferenceUtils.getBoolean(paramContext, "pref_reply_reply_enabled", true)) {
			localArrayList.add(Integer.valueOf(3));
		}
		if (PreferenceUtils.getBoolean(paramContext, "pref_new_follower", true)) {
			localArrayList.add(Integer.valueOf(11));
		}
		if (PreferenceUtils.getBoolean(paramContext, "pref_friend_invite", true)) {
			localArrayList.add(Integer.valueOf(12));
		}
		if (PreferenceUtils.getBoolean(paramContext, "pref_at_notice", true)) {
			localArrayList.add(Integer.valueOf(9));
		}
		if (PreferenceUtils.getBoolean(paramContext, "pref_zan_notice", true)) {
			localArrayList.add(Integer.valueOf(10));
		}
		// Types 4, 13, 8 and 6 are always requested. Every preference above defaults to enabled.
		localArrayList.add(Integer.valueOf(4));
		localArrayList.add(Integer.valueOf(13));
		localArrayList.add(Integer.valueOf(8));
		localArrayList.add(Integer.valueOf(6));
		return localArrayList;
	}

	private void addTab(int inactiveResId, int tabNameResId, Class c, Bundle data, int inactiveDrawableId) {
		LayoutInflater localLayoutInflater = getLayoutInflater();
		View localView = localLayoutInflater.inflate(R.layout.topic_tab_activity_tab, null);

		ImageView localImageView = (ImageView) localView.findViewById(R.id.main_activity_tab_image);

		if (localImageView != null) {
			localImageView.setBackgroundResource(inactiveResId);
		}

		((TextView) localView.findViewById(R.id.main_activity_tab_text)).setText(tabNameResId);

		String str = getResources().getString(tabNameResId);

		Intent localIntent = new Intent(this, c);
		if (data != null) {
			localIntent.putExtras(data);
		}

		localView.setBackgroundResource(inactiveDrawableId);

		// The tab tag is the localized tab name, so code addresses tabs by index, not by tag.
		TabSpec localTabSpec = this.tabHost.newTabSpec(str).setIndicator(localView).setContent(localIntent);
		this.tabHost.addTab(localTabSpec);
	}

	public static void showNewMsgNotification(Context paramContext, List<TopicDataItem> paramList) {
		// Only the first item picks the target, and an empty list throws. Types 11 and 12, the
		// new-follower and friend-invite types from getEnabledNoticeTypes, open notice tab 0. All
		// others open tab 1.
		TopicDataItem plsFound = paramList.get(0);
		Intent localIntent = new Intent(paramContext, TopicTabActivity.class);
		switch (plsFound.itemType) {
		case 11:
		case 12:
			localIntent.putExtra("notice_tab", 0);
			break;
		default:
			localIntent.putExtra("notice_tab", 1);
		}
		NotificationHelper.showNotification(localIntent, paramContext, paramContext.getString(R.string.has_new_msg), paramContext.getString(R.string.has_new_msg), plsFound.getText(paramContext), 2);
	}

	private void handleIntent(Intent intent) {
		int tab;
		int tabIntent;

		// The default tab index is 1. setCurrentTab runs before findTabActivity because a tab's
		// activity only exists among the content children once that tab has been shown; otherwise
		// the lookup returns null.
		if (intent.hasExtra("pref_tab")) {
			tab = intent.getIntExtra("pref_tab", 1);
			tabHost.setCurrentTab(tab);
			if (tab == 1) {
				if (intent.hasExtra("pref_tab_intent")) {
					tabIntent = ((Intent) intent.getParcelableExtra("pref_tab_intent")).getIntExtra("intent_tab_index", -1);
					if (tabIntent >= 0) {
						((MibaRemenActivity) findTabActivity(MibaRemenActivity.class)).selectTab(tabIntent);
					}
				}
				if (intent.getBooleanExtra("extra_diangetai", false)) {
					((MibaRemenActivity) findTabActivity(MibaRemenActivity.class)).openDiangetai();
				} else if (intent.getBooleanExtra("extra_geku", false)) {
					((MibaRemenActivity) findTabActivity(MibaRemenActivity.class)).openGeku();
				}
			} else if (tab == 0) {
				((FreshNewsActivity) findTabActivity(FreshNewsActivity.class)).refreshNews();
			}
		} else if (intent.hasExtra("secondary_started_activity")) {
			ActivityLauncherActivity.launchSecondary(this, intent);
		} else if (intent.hasExtra("notice_tab")) {
			// Zeroing first and then adding 0 only redraws the badge, which hides it.
			noticeUnread = 0;
			addNoticeUnread(noticeUnread);
			tabIntent = intent.getIntExtra("notice_tab", 1);
			Intent localIntent1 = new Intent(this, NoticeActivity.class);
			localIntent1.putExtra("notice_tab", tabIntent);
			startActivity(localIntent1);
		} else if (intent.hasExtra("intent_key_topic")) {
			TopicInfo localTopic = (TopicInfo) intent.getSerializableExtra("intent_key_topic");
			if (localTopic != null) {
				Intent localIntent2 = new Intent(this, PostListActivity.class);
				localIntent2.putExtra("topic", localTopic);
				startActivity(localIntent2);
			}
		}

		// These ids are checked after every branch above. A positive post id opens the post
		// detail, and a topic id alone opens the topic's post list.
		long i = intent.getLongExtra("extra_topic_id", 0L);
		long j = intent.getLongExtra("extra_post_id", 0L);
		if ((i > 0L) && (j > 0L))
			PostDetailActivity.runAsyncLoad(this, i, j);
		else if ((i > 0L) && (j == 0L))
			PostListActivity.openByTopicId(this, new TopicApi(this), i);
	}

	// Checks whether the current time lies strictly between start and end ("HH:mm"); the range may wrap past midnight.
	public static boolean isInQuietPeriod(String paramString1, String paramString2) {
		boolean loaded = true;
		boolean returnValue = false;

		// The "HH:mm" form is zero-padded 24-hour time, so plain string comparison orders times
		// correctly ("09:05" < "10:00").
		String str = sTimeFormat.format(new Date());
		// A start later than the end means the window wraps past midnight. With "22:00" to
		// "07:00", "23:15" and "06:40" are inside and "12:00" is not. Both ends are excluded, and
		// equal start and end never match.
		if (paramString1.compareTo(paramString2) > 0) {
			if ((str.compareTo(paramString1) > 0) || (str.compareTo(paramString2) < 0)) {
				returnValue = true;
			} else {
				returnValue = false;
			}

		} else if ((str.compareTo(paramString1) > 0) && (str.compareTo(paramString2) < 0)) {
			returnValue = loaded;
		}

		return returnValue;
	}

	public static int getNoticePullInterval(Context paramContext) {
		String str;

		// The stored value defaults to "300". An empty string gives -1, and text that is not a
		// number throws NumberFormatException.
		str = PreferenceUtils.getString(paramContext, "pref_notice_pull_setting", "300");

		if (!TextUtils.isEmpty(str)) {
			return Integer.parseInt(str);
		}

		return -1;
	}

	void updateFreshNewsBadge(int paramInt) {
		boolean loaded = true;
		this.freshNewsUnread = paramInt;

		TextView textView = (TextView) this.tabHost.getTabWidget().getChildTabViewAt(0).findViewById(R.id.main_activity_tab_notification);

		String str;

		if (this.freshNewsUnread > 0) {
			textView.setVisibility(View.VISIBLE);

			// The badge shows at most two digits, so 99 shows as "99" and 100 or more shows as
			// "N".
			if (this.freshNewsUnread < 100) {
				str = String.valueOf(this.freshNewsUnread);
			} else {
				str = "N";
			}

			textView.setText(str);
		} else {
			textView.setVisibility(View.GONE);
		}

		// The fresh-news tab may not have been created yet, so null is tolerated here.
		FreshNewsActivity activity = (FreshNewsActivity) findTabActivity(FreshNewsActivity.class);
		if (activity != null) {
			if (freshNewsUnread <= 0) {
				loaded = false;
			}

			activity.setRefreshPressed(loaded);
		}
	}

	final void startLogin(int paramInt) {
		// loginType is stored here because onActivityResult needs it to know which checkbox to
		// untick on cancel.
		this.loginType = paramInt;
		Intent localIntent = new Intent(this, TopicLoginLauncherActivity.class);
		localIntent.putExtra("login_type", paramInt);
		localIntent.putExtra("privacy_url", "file:///android_asset/privacy.html");
		localIntent.putExtra("app_name", getString(R.string.app_name));
		localIntent.putExtra("logo_res_id", R.drawable.connect_logo);
		startActivityForResult(localIntent, TopicLoginLauncherActivity.loginFlag);
	}

	final void showBrowseModeDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.topic_hint).setMessage(R.string.browse_mode_selection_hint)
				.setPositiveButton(R.string.use_smart_tune_mode, new BrowseModeDialogListener(this))
				.setNegativeButton(R.string.use_big_image_mode, new TopicTabBrowseModeListener(this)).show();
	}

	final void initFreshNews() {
		boolean vaild = true;
		// The guard keeps the listener from being set twice. The result is not null-checked, so
		// this is only called once tab 0 is showing.
		if (!this.freshNewsLoaded) {
			this.freshNewsLoaded = vaild;
			FreshNewsActivity localFreshNewsActivity = (FreshNewsActivity) findTabActivity(FreshNewsActivity.class);
			if (this.freshNewsUnread <= 0) {
				vaild = false;
			}
			localFreshNewsActivity.setRefreshPressed(vaild);
			localFreshNewsActivity.setListener(new TabUserInfoListener(this));
		}
	}

	private void followMiliaoOfficial() {
		AsyncTaskUtils.executeAsync(new TopicTabFollowFriendsLoadTask(this, this), new Void[0]);
	}

	final void showTestBuildPasswordDialog() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setTitle(R.string.topic_hint);
		localBuilder.setOnCancelListener(new TopicTabCancelListener(this));
		if (isTestBuildActive()) {
			View localView = getLayoutInflater().inflate(R.layout.test_build_password, null);
			EditText localEditText = (EditText) localView.findViewById(R.id.password);
			localBuilder.setView(localView);
			localBuilder.setPositiveButton(R.string.queding, new NiceModePasswordListener(this, localEditText)).create().show();
		} else {
			localBuilder.setMessage(R.string.test_build_expired).setPositiveButton(R.string.queding, new ExitDialogListener(this)).create().show();
		}
	}

	private boolean isTestBuildActive() {
		// The month argument is zero-based, so 3 and 4 are the fourth and fifth months. Both ends
		// of the window are excluded.
		GregorianCalendar localGregorianCalendar1 = new GregorianCalendar(2012, 3, 27);
		GregorianCalendar localGregorianCalendar2 = new GregorianCalendar(2012, 4, 10);
		long l = System.currentTimeMillis();
		boolean returnValue;
		if ((localGregorianCalendar1.getTimeInMillis() >= l) || (l >= localGregorianCalendar2.getTimeInMillis())) {
			returnValue = false;
		} else {
			returnValue = true;

		}
		return returnValue;
	}

	final void pullNotices() {
		if (!AccountHelper.isLoggedIn(this)) {
			return;
		}

		if (!PreferenceUtils.getBoolean(this, "pref_notice_enable", true)) {
			return;
		}

		// Quiet hours apply only while that preference is on, using default bounds of "00:00" and
		// "08:00".
		if (PreferenceUtils.getBoolean(this, "pref_no_message_enable", true)) {
			if (isInQuietPeriod(PreferenceUtils.getString(this, "pref_no_notification_start", "00:00"), PreferenceUtils.getString(this, "pref_no_notification_end", "08:00"))) {
				return;
			}
		}

		AsyncTaskUtils.executeAsync(new FetchTopicsTask(this), new Void[0]);

	}

	final void startBackgroundSync() {
		AsyncTaskUtils.executeAsync(new FetchTopicCountTask(this), new Void[0]);
	}

	final boolean isAppInForeground() {
		// Only the single top task is checked. The app counts as foreground when that task's top
		// activity belongs to this package.
		List localList = ((ActivityManager) getSystemService("activity")).getRunningTasks(1);

		boolean returnValue;

		if (localList.isEmpty()) {
			return false;
		} else if (!((ActivityManager.RunningTaskInfo) localList.get(0)).topActivity.getPackageName().equals(getPackageName())) {
			returnValue = false;
		} else {
			returnValue = true;
		}

		return returnValue;
	}

	protected void addNoticeUnread(int j) {
		// The argument is a delta, not a total. Unlike the fresh-news badge there is no cap, and a
		// total of zero or less hides the badge.
		this.noticeUnread += j;

		TextView textView = (TextView) this.tabHost.getTabWidget().getChildTabViewAt(3).findViewById(R.id.main_activity_tab_notification);
		if (noticeUnread > 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(String.valueOf(noticeUnread));
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	public int getDefaultTab() {
		int returnValue;

		// An explicit mode of 1 or 2 wins. Otherwise the tab with the larger count is chosen, and
		// ties go to 2: counts 5 and 5 give tab 2.
		if ((selectedMode == 1) || (selectedMode == 2)) {
			returnValue = selectedMode;
		} else if (tabCounts[1] <= tabCounts[2]) {
			returnValue = 2;
		} else {
			returnValue = 1;
		}

		return returnValue;
	}

	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		if (reqCode == SnsBindLauncher.REQUEST_CODE) {

			if (resultCode == RESULT_OK) {
				XMTopicApplication.runInitTask();
			} else {
				if (viewPager.isShown()) {
					bigImageCheckBox.setChecked(false);
				}

			}
		} else if (reqCode == CommonLoginLauncherActivity.loginFlag && this.viewPager.isShown()) {

			if (resultCode == RESULT_CANCELED) {

				// loginType was stored by startLogin, so it tells which checkbox started this
				// login.
				if (this.loginType == 1) {
					this.smartTuneCheckBox.setChecked(false);
				}

				if (this.loginType == 2) {
					this.bigImageCheckBox.setChecked(false);
				}
			}

			if (AccountHelper.isLoggedIn(this)) {
				XMTopicApplication.runInitTask();
			}
		}
	}

	public void onBackPressed() {
		StatLogger.postStat(getApplicationContext(), "and_mine_settings_quitback");

		// The task goes to the background instead of finishing, so this activity and its tabs stay
		// alive.
		moveTaskToBack(true);

		XMTopicApplication.execute(new ClearCacheRunnable(this));
	}

	protected void onCreate(Bundle parambundle) {
		int i = 0;
		int j = 0;
		View localView1;

		super.onCreate(parambundle);

		sInstance = this;
		dataHelper = new TopicApi(this);
		setContentView(R.layout.topic_tab_activity);

		this.tabHost = getTabHost();

		// The order of these calls fixes the tab indices: 0 is fresh news, 1 is hot, 2 is the
		// navigator and 3 is the personal page. Badges, handleIntent and getDefaultTab address
		// tabs by these numbers.
		addTab(R.drawable.tab_fresh_news, R.string.miba_news, FreshNewsActivity.class, null, R.drawable.tab_bg);

		addTab(R.drawable.tab_hot, R.string.remen, MibaRemenActivity.class, null, R.drawable.tab_bg);

		addTab(R.drawable.tab_redian, R.string.miba_swim, TopicNegavitorActivity.class, null, R.drawable.tab_bg);

		addTab(R.drawable.tab_wode, R.string.mine, MyPageActivity.class, null, R.drawable.tab_bg);

		localView1 = tabHost.getTabWidget().getChildTabViewAt(0).findViewById(R.id.main_activity_tab_all);
		tabHost.setOnTabChangedListener(new TabChangeListener(this, localView1));

		i = PreferenceUtils.getInt(this, "pref_tab", 1);

		// Tabs other than 1 and 2 need a logged-in account; fall back to tab 1 otherwise.
		if ((i == 1) || (i == 2) || AccountHelper.isLoggedIn(this)) {
			j = i;
		} else {
			j = 1;
		}

		tabHost.setCurrentTab(j);
		// Tab 0's activity exists only when it is the current tab, which is what initFreshNews
		// needs.
		if (j == 0) {
			initFreshNews();
		}

		handleIntent(getIntent());
		// Messages 1 to 4 are all removed in onDestroy, so any new message number has to be
		// removed there too.
		handler.sendEmptyMessageDelayed(2, 5000L);

		if (!NetworkUtils.isNetworkAvailable(this)) {
			new android.app.AlertDialog.Builder(this).setTitle(R.string.topic_hint).setMessage(R.string.network_problem)
					.setPositiveButton(R.string.network_setting, new TopicTabDialogOkListener(this)).setNegativeButton(R.string.i_know, null).create()
					.show();
		}

		if ((BuildFlags.isBeta) && (!PreferenceUtils.getBoolean(this, "neice_confirmed", false))) {
			showTestBuildPasswordDialog();
		}

		viewPager = ((ViewPager) findViewById(R.id.view_pager));
		View introductionPage = findViewById(R.id.introduction_page);

		XMTopicApplication application = ((XMTopicApplication) getApplicationContext());
		if (application.isFirstLaunch()) {
			PreferenceUtils.putBoolean(getApplicationContext(), "pref_kge_use_hunxiang", false);
		}

		// introShown is static, so the intro or the upgrade tips appear at most once per process
		// even if the activity is recreated.
		if (application.isFirstLaunch() && !introShown) {
			introShown = true;

			PreferenceUtils.putBoolean(this, "pref_introduction", true);
			viewPager.setAdapter(new TopicTabIntroPagerAdapter(this));

		} else {
			introductionPage.setVisibility(View.GONE);
			if (application.isUpgraded()) {
				application.migrateKGeSetting();
				StatLogger.clearStatLogs(this);

				if (!introShown) {
					introShown = true;

					startActivity(new Intent(this, UpgradeTipsActivity.class));
				}

			}
		}

		audioListener = new TopicTabAudioListener(this);
		AudioRecorder.addListener(audioListener);

		KgeFileManager.getInstance().setListener(new TopicTabKgeAccompanyListener(this));
		KgeManager.onResume();

		TopicCacheManager.getInstance().setListener(new TopicTabKgeSongListener(this));
		TopicCacheManager.getInstance().checkNetworkType();

		handler.sendEmptyMessageDelayed(4, 10000L);

		if ((PreferenceUtils.getBoolean(this, "pref_key_miliao_followed", false)) || (!AccountHelper.isLoggedIn(this))) {

		} else {
			followMiliaoOfficial();
		}
		if (AccountHelper.isLoggedIn(this)) {
			XMTopicApplication.execute(new TopicTabAccountRefreshTask(this));
		}

		if (!TopicHelper.isBrowseModePrompted(this)) {
			// The receiver is registered only in this case, which is why onDestroy unregisters it
			// only when non-null.
			connectivityReceiver = new TopicTabLoginReceiver(this);
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(connectivityReceiver, localIntentFilter);
		}

		if (BuildFlags.isDebug) {

		}
	}

	public boolean onCreateOptionsMenu(Menu paramMenu) {
		paramMenu.add(0, 0, 0, R.string.menu_setting_str);
		paramMenu.add(0, 1, 0, R.string.menu_checknewversion_str);
		paramMenu.add(0, 2, 0, R.string.feedback_str);
		paramMenu.add(0, 4, 0, R.string.hot_app_suggest_str);
		paramMenu.add(0, 3, 0, R.string.about_xmtopic_str);
		paramMenu.add(0, 5, 0, R.string.exit);

		super.onCreateOptionsMenu(paramMenu);
		return true;
	}

	protected void onDestroy() {
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);
		handler.removeMessages(4);

		TopicVoicePlayer.stopActive();
		AudioRecorder.removeListener(audioListener);
		IdFilter.clearAll();
		// The current tab is saved here and restored from "pref_tab" in the next onCreate.
		PreferenceUtils.putInt(this, "pref_tab", tabHost.getCurrentTab());
		XMTopicApplication.execute(new InitServicesRunnable(this));

		TopicCacheManager.getInstance().resetNetworkCheck();
		TopicCacheManager.getInstance().setListener((UploadListener) null);

		KgeFileManager.getInstance().setListener((UploadListener) null);
		KgeManager.onLogout();

		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}

		sInstance = null;

		ImageLoader.getInstance(this).reset();

		System.gc();
		if (BuildFlags.isDebug) {
			PerformanceLog.stopDaemonLog();
		}
		BackgroundSelectActivity.recycleBitmaps();
		super.onDestroy();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		boolean returnValue = false;

		int id = paramMenuItem.getItemId();

		Intent localIntent;

		switch (id) {
		// These ids match onCreateOptionsMenu. Any other id returns false without calling super.
		case 0:
			localIntent = new Intent(this, PreferencesActivity.class);
			startActivity(localIntent);
			break;
		case 1:
			new UpgradeCheckTask(this).execute(new Void[0]);
			break;
		case 3:
			localIntent = new Intent(this, AboutActivity.class);
			startActivity(localIntent);
			break;
		case 2:
			localIntent = new Intent(this, FeedBackSortActivity.class);
			startActivity(localIntent);
			break;
		case 4:
			localIntent = new Intent("android.intent.action.VIEW");
			localIntent.setData(Uri.parse("http://www.app-portal.example"));
			startActivity(localIntent);
			break;
		case 5:
			new android.app.AlertDialog.Builder(this).setTitle(R.string.topic_hint).setMessage(R.string.quit_hint)
					.setPositiveButton(R.string.queding, new QuitDialogListener(this)).setNegativeButton(R.string.cancel, null).show();
			break;
		default:
			return returnValue;
		}

		super.onOptionsItemSelected(paramMenuItem);
		return true;
	}

	protected void onPause() {
		super.onPause();
		SmileyManager.getInstance();
	}

	public boolean onPrepareOptionsMenu(Menu paramMenu) {
		super.onPrepareOptionsMenu(paramMenu);
		return true;
	}

	public void onResume() {
		super.onResume();

		TextView localTextView = (TextView) this.tabHost.getTabWidget().getChildTabViewAt(3).findViewById(R.id.main_activity_tab_text);

		if ((AccountHelper.hasAccount(this)) && (AccountHelper.isLoggedIn(this))) {
			// The pending message is removed before it is posted again, so repeated resumes never
			// queue more than one.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 5000L);
			localTextView.setText(R.string.mine);
		} else {
			// When logged out, tab 3 is labelled as the login entry and the fresh-news badge is
			// cleared.
			localTextView.setText(R.string.topic_login);
			updateFreshNewsBadge(0);
		}
		if ((!PreferenceUtils.getBoolean(this, "pref_key_miliao_vip_followed", false)) && (AccountHelper.isLoggedIn(this)))
			FollowMiliaoVipActivity.loadVips(this);
	}

	protected void onStart() {
		super.onStart();
		new RefreshScheduler(this, new TopicTabEmptyCallback(this)).refresh(0, "pref_last_version_check_time");
	}
}
