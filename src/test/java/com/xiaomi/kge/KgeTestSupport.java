/*
 * Prepares the Robolectric process for karaoke tests by resetting the shared account and faking
 * mounted storage, media file info, a microphone and a speaker that run in real time. It also
 * registers the content providers and calls KgeManager.init once. init must run before the code
 * under test touches KgeManager. The device settings are applied again on every call, but
 * providers and the manager are set up only while KgeManager has no callback.
 */
package com.xiaomi.kge;

import android.app.Application;
import android.content.ContentProvider;
import android.os.Environment;

import com.xiaomi.channel.common.account.AccountHelper;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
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
        // The account helper is a process-wide singleton: left over from an earlier test it names
        // that test's user, whose karaoke folders this test's start never made (a take then has no
        // folder to go to). Each test's app reads its own account.
        AccountHelper.clearInstance();
        // The devices: a mounted storage card with room, and a MediaPlayer that knows every file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The same block count is given for total, free and available blocks, so space checks on
        // the card always find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Every data source reports a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Robolectric's AudioRecord answers every read at once and its AudioTrack takes every write
        // at once, so the recorder filled the heap (about 2 GB in half a second) and the song player
        // ran through the whole song at once; devices hand out and take their bytes in real time.
        // The microphone hears a quiet 300 Hz voice.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // Counts frames across reads so the sine stays continuous from one buffer to the next.
            long frame;

            public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                int channels = record.getChannelCount();
                // Sleeps as long as size bytes take at the recorder's byte rate; if interrupted,
                // the read hands back 0 bytes.
                if (!inRealTime(size, record.getSampleRate() * channels * 2)) {
                    return 0;
                }
                // Writes whole frames only; bytes at the end that are too few for a frame are left
                // as they were.
                for (int i = offset; i + 2 * channels <= offset + size; i += 2 * channels, frame++) {
                    short s = (short) (2000 * Math.sin(2 * Math.PI * 300 * frame / record.getSampleRate()));
                    for (int c = 0; c < channels; c++) {
                        b[i + 2 * c] = (byte) s;
                        b[i + 2 * c + 1] = (byte) (s >> 8);
                    }
                }
                return size;
            }
        });
        // Each write is held for its playing time; for example, 4096 bytes of 44.1 kHz stereo
        // 16-bit audio wait 4096*1000/176400 = 23 ms.
        ShadowAudioTrack.addAudioDataListener((track, data, format) ->
                inRealTime(data.length, track.getSampleRate() * track.getChannelCount() * 2));
        // A registered callback is taken to mean init already ran in this process, so providers
        // are not set up twice.
        if (KgeManager.getCallback() == null) {
            Class<?>[] providers = {AccompanyProvider.class, ListProvider.class, UnionListProvider.class, SongProvider.class,
                    SearchHistoryProvider.class, SingerProvider.class, KGeFilePublishProvider.class, TopicUploadProvider.class};
            for (Class<?> p : providers) {
                // Each of these providers is registered with its class name as its authority.
                Robolectric.setupContentProvider((Class<? extends ContentProvider>) p, p.getName());
            }
            // The download provider is registered under the authority of its own URI instead of
            // its class name.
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
            // Gives the manager a 16-entry LRU cache.
            KgeManager.setCache(new android.support.v4.util.LruCache(16));
        }
        return app;
    }

    /**
     * Blocks the caller for the playing time of bytes at bytesPerSecond, in whole milliseconds
     * rounded down. Returns false when interrupted so the caller can give up.
     */
    private static boolean inRealTime(int bytes, int bytesPerSecond) {
        try {
            Thread.sleep(bytes * 1000L / bytesPerSecond);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }
}
