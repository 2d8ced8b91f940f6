/*
 * Robolectric tests that send accompaniment downloads and recorded-take uploads through the shared
 * transfer managers, with StubServer serving and receiving the bytes. setUp registers every
 * content provider the managers write to and initializes KgeManager with their URIs before any
 * test queues work. Each test queues a transfer, then polls with await while draining the main
 * looper until the file and the provider tables agree. Each test then re-inits its manager over
 * the same provider rows to act as an app restart and checks that the stored state is picked up
 * again.
 */
package com.xiaomi.channel.common.listing.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.network.FileDownloadListener;
import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.kge.lyrics.MusicStorage;
import com.xiaomi.topic.TopicDownloadProvider;
import com.xiaomi.topic.data.AccompanyProvider;
import com.xiaomi.topic.data.KGeFilePublishProvider;
import com.xiaomi.topic.data.ListProvider;
import com.xiaomi.topic.data.SearchHistoryProvider;
import com.xiaomi.topic.data.SingerProvider;
import com.xiaomi.topic.data.SongProvider;
import com.xiaomi.topic.data.TopicUploadProvider;
import com.xiaomi.topic.data.UnionListProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.StubServer;

/**
 * Each test builds its own Robolectric application, so the providers and managers set up here
 * start empty per test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class KgeTransfersTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Signs up an account before init, since the managers are initialized with this signed-in
        // application.
        TestAccounts.signUp(app, "singer");
        for (Class c : new Class[] {AccompanyProvider.class, ListProvider.class, UnionListProvider.class, SongProvider.class,
                SearchHistoryProvider.class, SingerProvider.class, KGeFilePublishProvider.class, TopicUploadProvider.class}) {
            // Each of these providers is registered under an authority equal to its fully
            // qualified class name.
            Robolectric.setupContentProvider(c, c.getName());
        }
        // The downloads provider is registered under a fixed authority instead, the one whose
        // DOWNLOADS_URI is handed to the managers below.
        Robolectric.setupContentProvider(TopicDownloadProvider.class, "com.xiaomi.topic.DownloadProvider");
        // The eleven arguments are the content URIs of the providers registered above, plus two
        // trailing nulls.
        KgeManager.init(app, TopicDownloadProvider.DOWNLOADS_URI, TopicUploadProvider.CONTENT_URI, AccompanyProvider.CONTENT_URI,
                ListProvider.CONTENT_URI, UnionListProvider.CONTENT_URI, SongProvider.CONTENT_URI, SearchHistoryProvider.CONTENT_URI,
                SingerProvider.CONTENT_URI, KGeFilePublishProvider.CONTENT_URI, null, null);
        // The first init in the JVM queues the local works' first load, which cancels download tasks whose file
        // is not in the music folder yet: it is done (or done here) before a test queues one.
        UnpagedLocalWorkCache.getInstance().ensureLoaded();
    }

    /**
     * Polls for up to 20 seconds, sleeping 20 ms and then draining the main looper each round so
     * callbacks posted by worker threads run; the final assert fails the test if the deadline
     * passes first.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Serves as both the progress and the file listener of a download; only onFileReady keeps
     * anything.
     */
    static class Listener implements ProgressListener, FileDownloadListener {
        /**
         * Written from the callback and read by the polling loop on the test thread, so it is
         * volatile to make the write visible there.
         */
        volatile String ready;
        public void onInterrupted() { }
        public void onProgress(long currentSize, long totalSize) { }
        public void onCompleted(String msg) { }
        public void onFailed() { }
        public void onFileReady(String path) { ready = path; }
    }

    /** Job 6: an accompaniment comes down through the core download manager; its task is kept in the downloads provider and restored after a restart. */
    @Test
    public void accompanimentDownloadsIntoTheDownloadsProvider() throws Exception {
        byte[] music = new byte[40000];
        // The (byte) cast wraps i * 7 into a repeating non-constant pattern, so chunks written at
        // the wrong offset would fail the byte comparison below.
        for (int i = 0; i < music.length; i++) music[i] = (byte) (i * 7);
        String url = StubServer.upload(music, "acc7001.mp3", "audio/mpeg");
        String path = MusicStorage.musicTempPath(7001, "Rain");
        Listener listener = new Listener();
        AccompanyDownloadManager.getDownloader().download("7001", url, path, listener, true, true, false, listener);
        // The task is registered synchronously by download(), before any bytes arrive.
        assertTrue(AccompanyDownloadManager.getDownloader().containsTask("7001"));
        // Both conditions are needed: the file can be reported ready before the manager drops the
        // task from its pending count.
        await(() -> listener.ready != null && AccompanyDownloadManager.countPending() == 0);
        assertArrayEquals(music, Files.readAllBytes(new File(path).toPath()));
        try (Cursor c = app.getContentResolver().query(TopicDownloadProvider.DOWNLOADS_URI, null,
                "taskKey=? AND managerKey=?", new String[] {"7001", "kge_accompany_downloader"}, null)) {
            assertTrue(c.moveToFirst());
            // The stored usedLength equals the full 40000 bytes, so the provider records
            // completion and not just the task.
            assertEquals(music.length, c.getLong(c.getColumnIndex("usedLength")));
        }

        // Re-initializing over the same provider acts as a restart: the task is restored from its
        // row, and since it is complete nothing is pending.
        AccompanyDownloadManager.init(app, TopicDownloadProvider.DOWNLOADS_URI);
        assertTrue(AccompanyDownloadManager.getDownloader().containsTask("7001"));
        assertEquals(0, AccompanyDownloadManager.countPending());
    }

    /**
     * Writes the audio into the cache directory and builds a record for it that is ready for the
     * upload manager.
     */
    private KgeFileRecord take(String name, byte[] audio) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(audio); }
        KgeFileRecord record = new KgeFileRecord();
        // Adding the name length keeps ids apart when two takes are made in the same instant:
        // "take.m4a" adds 8 and "take2.m4a" adds 9.
        record.id = KgeFileRecord.generateId() + name.length();
        record.localFilePath = file.getAbsolutePath();
        record.mimeType = "audio/mp4";
        record.checkSha1 = true;
        record.uploadTarget = "kge";
        record.errorText = "";
        record.setUploader(UploaderHolder.getUploader());
        // Sizes are read from the file just written, before validate() runs on the record.
        record.refreshSizes();
        record.validate();
        return record;
    }

    /**
     * Counts rows in the file publish table; a record stays there while it is queued and is gone
     * once its upload is done.
     */
    private int fileRows() {
        try (Cursor c = app.getContentResolver().query(KGeFilePublishProvider.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Job 6: a recorded take goes up through the core upload manager and leaves the queue when done; a take left
     * waiting in the file table before a restart is reloaded and sent once the queue resumes on wifi.
     */
    @Test
    public void takesUploadThroughTheUploadManagerAndResumeAfterARestart() throws Exception {
        byte[] audio = new byte[5000];
        for (int i = 0; i < audio.length; i++) audio[i] = (byte) (i * 3);
        KgeFileRecord first = take("take.m4a", audio);
        // startTask writes the record's row synchronously, which the next assert relies on.
        KgeFileManager.getInstance().startTask(first, null, true);
        assertEquals(1, fileRows());
        await(() -> first.result == 2 && fileRows() == 0);
        // The uploaded bytes are fetched back from the cloud URL the record was given, so the
        // upload is checked end to end.
        assertArrayEquals(audio, new URL(first.cloudFileUrl).openStream().readAllBytes());

        byte[] audio2 = new byte[3000];
        for (int i = 0; i < audio2.length; i++) audio2[i] = (byte) (i * 5);
        KgeFileRecord waiting = take("take2.m4a", audio2);
        // The result is set before toContentValues so that the inserted row carries it as a
        // waiting take.
        waiting.result = 7;
        android.content.ContentValues values = new android.content.ContentValues();
        waiting.toContentValues(values);
        // The row is inserted straight through the resolver, bypassing the manager, as if it was
        // left from before a restart.
        app.getContentResolver().insert(KGeFilePublishProvider.CONTENT_URI, values);
        KgeFileManager.init(app);
        // The first take's row is already gone, so the only reloaded item is the waiting one.
        KgeFileRecord reloaded = (KgeFileRecord) KgeFileManager.getInstance().getItems().get(0);
        assertEquals(waiting.id, reloaded.id);
        // The active network is set to a connected wifi network before resume(), so the queue
        // finds wifi when it resumes.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        KgeFileManager.getInstance().resume();
        await(() -> reloaded.result == 2 && fileRows() == 0);
        assertArrayEquals(audio2, new URL(reloaded.cloudFileUrl).openStream().readAllBytes());
    }
}
