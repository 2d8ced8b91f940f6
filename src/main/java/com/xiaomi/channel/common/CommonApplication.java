/*
 * Base Android application that, on create, sets up app-wide state, registers a network-library
 * entry point with an ApplicationSigner and the current account id, runs startup work, creates the
 * main Handler and sizes the image memory cache. Static helpers keep a server clock offset in
 * memory and in preferences, hand out increasing sequence numbers, and share one lazily built
 * SnsBindLauncher.
 */
package com.xiaomi.channel.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.image.ImageCacheConfig;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.sns.SnsBindLauncher;
import com.xiaomi.channel.common.utils.AppStartup;
import com.xiaomi.channel.common.utils.EmptyMarker;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceHelper;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.network.e;

public abstract class CommonApplication extends Application {
    /**
     * Both setters keep this in memory and also write it to preferences under local_server_offset.
     */
    public static long localServerOffset = 0;
    protected static Handler mainHandler;
    private static int sequence = 101;
    private static Object sequenceLock = new Object();

    /**
     * Same as the overload below, but it writes through the application returned by
     * AppState.getApplication().
     */
    public static void setLocalServerOffset(long offset) {
        localServerOffset = offset;
        PreferenceUtils.putLong(AppState.getApplication(),"local_server_offset", offset);
    }

    public static void setLocalServerOffset(Context context, long offset) {
        localServerOffset = offset;
        PreferenceUtils.putLong(context,"local_server_offset", offset);
    }

    /**
     * This is null until the first onCreate has run.
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns 101, then 102, then 103 and so on; the lock gives concurrent callers distinct
     * values. nextRequestCode shares this same counter.
     */
    public static int nextSequence() {
        synchronized(sequenceLock) {
            return sequence++;
        }
    }

    protected EmptyMarker imageCache = null;
    public abstract String getAppKey();

    public int getVersionCode() {
        return 0;
    }

    public String getPlatformName() {
        return "SINA_WEIBO";
    }

    public String getBaseUrl() {
        return ServerUrls.defaultAccountId;
    }

    public String getOptionalKey() {
        return null;
    }


    protected PreferenceHelper preferences = null;

    protected static SnsBindLauncher snsInstance = null;

    /**
     * The launcher is built on the first call and kept in a static field, so all instances share
     * it.
     */
    public SnsBindLauncher getSnsInstance(){
        if (snsInstance == null) {
            snsInstance = new SnsBindLauncher();
        }
        return snsInstance;
    }

    @Override
    public void onCreate() {
		super.onCreate();
        AppState.init(this);
        
        // This stays "0" when AccountHelper reports no account.
        String accountId = "0";
        if(AccountHelper.hasAccount(this)) {
        	accountId = AccountHelper.getInstance().getAccountId();
        }

        e.a(this, null, new ApplicationSigner(this), accountId);
		AppStartup.init();
        // The Handler is created only once; Application.onCreate runs on the main thread, so the
        // Handler is bound to the main Looper.
        if (mainHandler==null) {
            mainHandler = new Handler();
        }
        initImageCache();

    }

    /**
     * Uses an eighth of the per-app memory class, clamped to between 3 and 12 MB: 64 MB gives 8
     * MB, 16 MB gives 2 MB raised to 3 MB, and 128 MB gives 16 MB capped at 12 MB.
     */
    private void initImageCache() {
        int memCacheSize = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass() * 1024 * 1024 / 8;
        memCacheSize = Math.max(memCacheSize, 3 * 1024 * 1024);
        memCacheSize = Math.min(memCacheSize, 12 * 1024 * 1024);
        LogUtils.debug("the memory cache is initialized to be " + memCacheSize / 1024 / 1024);

        ImageCacheConfig config = new ImageCacheConfig("common_image_cache", memCacheSize);
        ImageCacheFactory.init(this, config);
    }

    public static void setUserId(Context context, String userId) {
        new com.xiaomi.channel.common.account.AccountStore(context).putStringValue("userid", userId);
    }

    public static int nextRequestCode() {
        return nextSequence();
    }

    public SnsBindLauncher getSnsBinder() {
        return getSnsInstance();
    }

    /**
     * This delegates to getPlatformName, so overriding that method changes both.
     */
    public String getExternalIdType() {
        return getPlatformName();
    }
}
