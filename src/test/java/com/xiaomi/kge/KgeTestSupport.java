package com.xiaomi.kge;

import android.app.Application;
import android.content.ContentProvider;
import android.os.Environment;

import com.xiaomi.channel.common.kge.KgeCallback;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.topic.TopicDownloadProvider;
import com.xiaomi.topic.data.AccompanyProvider;
import com.xiaomi.topic.data.KGeFilePublishProvider;
import com.xiaomi.topic.data.ListProvider;
import com.xiaomi.topic.data.SearchHistoryProvider;
import com.xiaomi.topic.data.SingerProvider;
import com.xiaomi.topic.data.SongProvider;
import com.xiaomi.topic.data.TopicUploadProvider;
import com.xiaomi.topic.data.UnionListProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Makes sure the karaoke module is started as the application's start does (providers and
 * KgeManager.init), for test runs whose application does not do it.
 */
public final class KgeTestSupport {
    public static Application init() {
        Application app = RuntimeEnvironment.getApplication();
        // The devices: a mounted storage card with room, and a MediaPlayer that knows every file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        if (KgeManager.getCallback() == null) {
            Class<?>[] providers = {AccompanyProvider.class, ListProvider.class, UnionListProvider.class, SongProvider.class,
                    SearchHistoryProvider.class, SingerProvider.class, KGeFilePublishProvider.class, TopicUploadProvider.class};
            for (Class<?> p : providers) {
                Robolectric.setupContentProvider((Class<? extends ContentProvider>) p, p.getName());
            }
            Robolectric.setupContentProvider(TopicDownloadProvider.class, TopicDownloadProvider.DOWNLOADS_URI.getAuthority());
            KgeManager.init(app, TopicDownloadProvider.DOWNLOADS_URI, TopicUploadProvider.CONTENT_URI,
                    AccompanyProvider.CONTENT_URI, ListProvider.CONTENT_URI, UnionListProvider.CONTENT_URI,
                    SongProvider.CONTENT_URI, SearchHistoryProvider.CONTENT_URI, SingerProvider.CONTENT_URI,
                    KGeFilePublishProvider.CONTENT_URI, new KgeCallback() {
                        public void onUpdate(android.content.Context context, String event) {
                        }
                    }, new CrashMonitorStub() {
                        public void onCrash(String stackTrace) {
                            System.err.println("karaoke crash: " + stackTrace);
                        }
                    });
            KgeManager.setCache(new android.support.v4.c.c(16));
        }
        return app;
    }
}
