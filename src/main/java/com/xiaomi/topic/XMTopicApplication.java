/*
 * Application that works out which process it runs in by matching its pid against the running
 * processes, then runs a matching setup. The main process loads version state, the database, a
 * two-thread executor, providers and directories, then queues startup runnables on that executor.
 * The image-filter process sets up logging, crash reporting and the executor. The kmusic process
 * only sets up logging. Static helpers cover a stable device id, a login gate, share statistics
 * and a pool of pre-inflated list-item views.
 */
package com.xiaomi.topic;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.utils.AppUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.MiLiaoDebugLog;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.data.AccompanyProvider;
import com.xiaomi.topic.data.KGeFilePublishProvider;
import com.xiaomi.topic.data.ListProvider;
import com.xiaomi.topic.data.SearchHistoryProvider;
import com.xiaomi.topic.data.SingerProvider;
import com.xiaomi.topic.data.SongProvider;
import com.xiaomi.topic.data.TopicCacheManager;
import com.xiaomi.topic.data.TopicCategory;
import com.xiaomi.topic.data.TopicUploadProvider;
import com.xiaomi.topic.data.UnionListProvider;
import com.xiaomi.topic.manager.ImageLoader;
import com.xiaomi.topic.ui.account.TopicLoginLauncherActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XMTopicApplication extends CommonApplication {
	/**
	 * Set at the start of onCreate. submitShareUpdate uses it as its Context.
	 */
	public static Context instance ;
	/**
	 * checkVersion reads the previous versionCode from this key and writes the current one back.
	 */
	public static String versionPrefKey = "pref_version";

	/**
	 * Created only in the main and image-filter processes, so execute and getExecutor cannot
	 * be used in the kmusic process.
	 */
	private static ThreadPoolExecutor executor;
	/**
	 * -1 means no stored version (a first launch). It becomes 1 when only the introduction flag
	 * was found.
	 */
	private int lastVersion;
	private int currentVersion;
	/**
	 * Null until the first isKMusicProcess call, which fills it in.
	 */
	private Boolean isKMusicProcessCache = null;
	/**
	 * fillViewPool adds to it, obtainImageView takes from its tail, and trimViewPool cuts it back
	 * to 30.
	 */
	private final ArrayList viewPool = new ArrayList();
	
	/**
	 * Built only in the main process, with id -1 and a localized name.
	 */
	public static TopicCategory hotTopicCategory;

	/**
	 * Resolved once at class load. Every other directory builds on it; for example thumbDir is
	 * appDir + "/image/thumb".
	 */
	public static final String appDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"xmtopic";; 
	public static final String audioDir =  appDir +"/audio";
	public static final String imageDir = appDir+ "/image";
	public static final String thumbDir = imageDir +"/thumb";
	public static final String tmpDir = imageDir + "/tmp";
	public static final String adsImageDir = imageDir + "/adsimage";
	
	/**
	 * Uses the telephony device id. If that is empty or made only of '0' chars, it falls back to a
	 * random UUID stored under pref_key_uuid. The UUID is generated on first need and then reused,
	 * so the value stays stable across calls.
	 */
	public static String getDeviceUuid(Context context) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String uuid = telManager.getDeviceId();
		
		if(TextUtils.isEmpty(uuid) || isAllZeros(uuid)) {
			uuid = PreferenceUtils.getString(context, "pref_key_uuid", null);
			if(TextUtils.isEmpty(uuid)) {
				uuid = UUID.randomUUID().toString();
				PreferenceUtils.putString(context, "pref_key_uuid", uuid);
			} 
		}
		
		return uuid;
	}
	
	public static void execute(Runnable runnable) {
		// Work queues on the unbounded LinkedBlockingQueue behind the pool's two threads.
		executor.execute(runnable);
	}
	
	public static void submitShareUpdate(boolean share2MiLiao, boolean share2Weibo) {
		// Both flags false means no statistics and no task.
		if(share2MiLiao || share2Weibo) {
			Context context = instance;
			
			if(share2MiLiao) {
				StatLogger.postStat(context, "and_update_share_miliao");
			}
			
			if(share2Weibo) {
				StatLogger.postStat(context, "and_update_share_weibo");
			}
			
			// Bit 1 stands for MiLiao and bit 2 for Weibo. Example: both set gives mask 3.
			int mask = (share2MiLiao ? 1 : 0) 
				| (share2Weibo ? 2 : 0);
			XMTopicApplication.execute(new ApplyCountRunnable(mask));
		}
	}
	
	/**
	 * Returns true only when an account exists and is logged in. Otherwise it starts
	 * TopicLoginLauncherActivity for a result with request code loginFlag and returns false, so
	 * the caller must wait for onActivityResult.
	 */
	public static final boolean checkLogin(Activity context){
		if (!AccountHelper.hasAccount(context) || !AccountHelper.isLoggedIn(context)) {
			Intent accountIntent = new Intent();
			accountIntent.setClass(context,TopicLoginLauncherActivity.class);
			accountIntent.putExtra("title_id", R.string.login_hint);
			context.startActivityForResult(accountIntent, TopicLoginLauncherActivity.loginFlag);
			return false;
        }
		return true;
	}
	
	/**
	 * Example: "000" gives true and "010" gives false. An empty string gives true, but
	 * getDeviceUuid checks for empty first.
	 */
	private static boolean isAllZeros(String value) {
		for(int i = 0; i < value.length(); ++i) {
			if(value.charAt(i) != '0') {
				return false;
			}
		}
		
		return true;
	}
	
	public static ThreadPoolExecutor getExecutor() {
		return executor;
	}

	public static void runInitTask() {
		execute(new ProfileResetRunnable());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Set before any process setup, so code run during setup can reach the instance.
		instance = this;
		if (Build.VERSION.SDK_INT >= 9 && !BuildFlags.isDebug && BuildFlags.isTest) {
		}
		
		// kmusic is checked first, then imagefilter. Any other process name, including null, gets
		// the main setup.
		if(this.isKMusicProcess()) {
			initKMusicProcess();
		} else if(isImageFilterProcess()) {
			initImageFilterProcess();
		} else {
			initMainProcess();		}
		
		// Looks up the process name again, since only the kmusic result is cached.
		LogUtils.logMessage("process name: " + getCurrentProcessName());
	}
	
	private void initImageFilterProcess() {
		// Any one of the three build flags turns on full logging.
		if(BuildFlags.isDebug || BuildFlags.isTest || BuildFlags.isLogable) {
			LogUtils.setLogLevel(0);
		}
		
		File sdcardRootDir = new File("xmtopic");
	    if (!sdcardRootDir.isDirectory()) {
	        sdcardRootDir.mkdirs();
	    }
		MiLiaoDebugLog.init(this, "/xmtopic/imageFilterLogs/");
		
		CrashReporter.init(this, false);
		
		NoOpTask noOpTask = new NoOpTask(this);
        noOpTask.execute(new Void[0]);
        // Same pool shape as the main process, so execute works here too.
        executor = new ThreadPoolExecutor(2, 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
	}
	
	private void initMainProcess() {
		// Restores the stored local/server time offset, defaulting to 0.
		localServerOffset =  PreferenceUtils.getLong(this, "local_server_offset", 0L);
		CrashReporter.init(this, false);
		// Must run before anything calls isUpgraded, isFirstLaunch or migrateKGeSetting.
		checkVersion();
		IdleTask idleTask = new IdleTask(this);
        idleTask.execute(new Void[0]);
		DbAccessor.init(this);
        initHotTopicCategory();
        // Has to exist before the execute calls below.
        executor = new ThreadPoolExecutor(2, 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
		HttpHelper.setStatListener(new DefaultNetworkListener());
		
		if(BuildFlags.isDebug || BuildFlags.isTest || BuildFlags.isLogable) {
			LogUtils.setLogLevel(0);
		}
		
		// Points the shared network manager at TopicDownloadProvider's downloads table.
		AppState.initNetworkManager(getApplicationContext(), TopicDownloadProvider.DOWNLOADS_URI);
		initProviders();
		
		TopicCacheManager.init(getApplicationContext());
		prepareDirectories();
		AppUtils.init(this);
		execute(new MiscInitRunnable(this));
		execute(new ServiceStartRunnable(this));
		execute(new UiInitRunnable(this));
		// Syncs a profile only when none is stored locally but an account is logged in.
		if(!UserProfile.hasProfile(this) 
				&& AccountHelper.hasAccount(this)
				&& AccountHelper.isLoggedIn(this)) {
			
			execute(new ProfileSyncRunnable(this));
		}

		execute(new AppStartRunnable(this));
		
		MiLiaoDebugLog.init(this, "/xmtopic/logs/");
		LogUtils.logMessage("process com.xiaomi.topic started.");
	}
	
	/**
	 * No executor, crash reporter or database is set up here.
	 */
	private void initKMusicProcess() {
		if(BuildFlags.isDebug || BuildFlags.isTest || BuildFlags.isLogable) {
			LogUtils.setLogLevel(0);
		}
		
		File sdcardRootDir = new File("xmtopic");
	    if (!sdcardRootDir.isDirectory()) {
	        sdcardRootDir.mkdirs();
	    }
	    
		MiLiaoDebugLog.init(this, "/xmtopic/logs/");
		
		LogUtils.logMessage("process com.xiaomi.topic:kmusicservice started.");
	}
	
	/**
	 * Not cached, so each call scans the running processes again.
	 */
	private boolean isImageFilterProcess() {
		String processName = getCurrentProcessName();
		
		if(processName != null && processName.equals("com.xiaomi.topic:imagefilter")) {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean isKMusicProcess() {
		if(isKMusicProcessCache == null) {
			String processName = getCurrentProcessName();
			
			if(processName != null && processName.equals("com.xiaomi.topic:kmusicservice")) {
				isKMusicProcessCache = true;
				
				return true;
			} else {
				isKMusicProcessCache = false;
				
				return false;
			}
		}
		
		return isKMusicProcessCache;
	}
	
	
	/**
	 * Returns null when no running process entry has this pid.
	 */
	private String getCurrentProcessName() {
		int pid = android.os.Process.myPid();  
        ActivityManager activityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);  
        String processName = null;
        
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {  
            if (appProcess.pid == pid) {  
            	processName = appProcess.processName;
            	break;
            }  
        }  
        
		return processName;
	}

	private void initHotTopicCategory() {
		hotTopicCategory = new TopicCategory();
		hotTopicCategory.id = -1L;
		hotTopicCategory.name = getString(R.string.hot_topic_category);
	}

	private void prepareDirectories() {
		// Nothing is created while storage is unavailable.
		if (!NetworkUtils.isStorageUnavailable()) {
			File audioFile = new File(audioDir);
			if (!audioFile.isDirectory()) {
				audioFile.mkdirs();
			}
			File imageFile = new File(imageDir);
			if (!imageFile.isDirectory()) {
				imageFile.mkdirs();
			}
			
			NetworkUtils.prepareDirectory(imageFile);
			
			File imageThumbFile = new File(thumbDir);
			if (!imageThumbFile.isDirectory()) {
				imageThumbFile.mkdirs();
			}
			File tmpFile = new File(tmpDir);
			if (!tmpFile.isDirectory()) {
				tmpFile.mkdirs();
			} else {
				// On each start, existing files in the tmp directory are deleted.
				File[] files = tmpFile.listFiles();
				
				if(files != null) {
					for(File f : files) {
						f.delete();
					}
				}
			}
			
			File adsImageDir = new File(this.adsImageDir);
			if (!adsImageDir.isDirectory()) {
				adsImageDir.mkdirs();
			}
		}
	}
	
	/**
	 * Hands KgeManager every content URI and config it needs. It then shares ImageLoader's memory
	 * cache with it, so the ImageLoader must be ready at this point.
	 */
	private void initProviders() {
		KgeManager.init(this, TopicDownloadProvider.DOWNLOADS_URI, 
				TopicUploadProvider.CONTENT_URI,
				AccompanyProvider.CONTENT_URI, 
				ListProvider.CONTENT_URI,
				UnionListProvider.CONTENT_URI,
				SongProvider.CONTENT_URI,
				SearchHistoryProvider.CONTENT_URI,
				SingerProvider.CONTENT_URI,
				KGeFilePublishProvider.CONTENT_URI,
				TopicKGeConfig.get(),
				new LogCallback(this));
		KgeManager.setCache(ImageLoader.getInstance(this).getMemoryCache());
	}

	private void checkVersion()  {
		lastVersion = PreferenceUtils.getInt(this, versionPrefKey, -1);
		// An install that has shown the introduction but stored no version is treated as version
		// 1. It then counts as upgraded rather than as a first launch.
		if (lastVersion == -1) {
			if (PreferenceUtils.getBoolean(this, "pref_introduction",
					false)) {
				lastVersion = 1;
			}
		}
		try {
			currentVersion = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
			// After this write, the next launch reads the current version back as lastVersion. If
			// the package lookup fails, currentVersion stays 0 and nothing is stored.
			PreferenceUtils.putInt(this, versionPrefKey, currentVersion);
		} catch (PackageManager.NameNotFoundException e) {
			
		}
	}
	
	@Override
	public String getAppKey() {
		// The app key is the build channel.
		return ChannelUtil.getBuildChannel(this);
	}

	/**
	 * Adds 30 views on every call, so repeated calls grow the pool past 30 until trimViewPool
	 * runs.
	 */
	final void fillViewPool() {
		int counter = 0;
		while(counter < 30) {
            ++counter;
            viewPool.add(LayoutInflater.from(this).inflate(R.layout.hot_image_list_item, null));
		}
	}
	
	public void onViewClick(View view) {
		
	}
	

	@Override
	public int getVersionCode() {
		return 1000251;
	}
	

	@Override
	public String getPlatformName() {
		return "SINA_WEIBO_MIBA";
	}

	public void migrateKGeSetting() {
		// Example: lastVersion 150 switches pref_kge_use_hunxiang off. A first launch (-1) or 166
		// and above is left alone.
		if (lastVersion > 0 && lastVersion < 166) {
			PreferenceUtils.putBoolean(getApplicationContext(),
					"pref_kge_use_hunxiang", false);
		}
	}

	public boolean isUpgraded() {
		// Example: stored 160 and current 170 gives true. A first launch gives false.
		return (lastVersion != -1 && currentVersion > lastVersion);
	}

	public boolean isFirstLaunch () {
		return lastVersion == -1;
	}

	
	/**
	 * Reuses the most recently pooled view, or inflates a new one when the pool is empty. The view
	 * returned is no longer in the pool.
	 */
	public View obtainImageView() {
        View view;
        if(this.viewPool.isEmpty()) {
            view = LayoutInflater.from(this).inflate(R.layout.hot_image_list_item, null);
        } else {
            view = (View)this.viewPool.remove(this.viewPool.size() - 1);
        }

        return view;
    }

    /**
     * Removes from the end until 30 remain. Example: size 45 removes indices 44 down to 30.
     */
    public void trimViewPool() {
        int size = this.viewPool.size() - 1;
        while(size >= 30) {
            this.viewPool.remove(size);
            --size;
        }

    }
    
	@Override
	public void onTerminate() {
		// Releases the database before the framework teardown.
		DbAccessor.release();
		super.onTerminate();
	}

	@Override
	public String getBaseUrl() {
		return "YOUR_APP_ID";
	}

	@Override
	public String getOptionalKey() {
		return "YOUR_APP_SECRET";
	}
}
