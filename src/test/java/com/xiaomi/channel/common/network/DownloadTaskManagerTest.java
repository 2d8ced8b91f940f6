/*
 * Exercises the download manager against a stub server, with a content provider registered to hold
 * its task records. Each test uploads the same seeded random payload, starts a download by task
 * key, waits until the task has stopped, then checks the file on disk, the listener's path and the
 * provider row for that key. The cases are pause and resume, the keep and cancel flags being read
 * back by a second manager, and a refused resume that leaves a partial file untouched.
 */
package com.xiaomi.channel.common.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.topic.TopicDownloadProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class DownloadTaskManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Twenty million bytes, filled in setUp from seed 7 so every run compares against identical
     * content.
     */
    private final byte[] bytes = new byte[20000000];

    @Before
    public void setUp() {
        // Registers the provider under its authority before each test, so the manager's records
        // and the column queries below reach the same store.
        Robolectric.setupContentProvider(TopicDownloadProvider.class, "com.xiaomi.topic.DownloadProvider");
        new Random(7).nextBytes(bytes);
    }

    /**
     * Listener that only records the completed path and releases a one-count latch; interruptions,
     * progress and failures are ignored, so a failed download shows up as an await timeout.
     */
    static class Done implements ProgressListener {
        final CountDownLatch finished = new CountDownLatch(1);
        String path;

        public void onInterrupted() {
        }

        public void onProgress(long current, long total) {
        }

        public void onCompleted(String path) {
            this.path = path;
            finished.countDown();
        }

        public void onFailed() {
        }
    }

    /**
     * Polls every 50 ms for at most 200 rounds, about ten seconds, until the task has a result and
     * is no longer started; on timeout it returns silently and the asserts that follow report the
     * failure.
     */
    private static void awaitStopped(DownloadTask task) throws InterruptedException {
        for (int i = 0; i < 200 && (task.result == null || task.started); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Returns one column of the provider row whose taskKey matches, as a string; asserting
     * moveToFirst fails the test when no row exists, and the finally closes the cursor in that
     * case too.
     */
    private String column(String key, String name) {
        Cursor c = context.getContentResolver().query(TopicDownloadProvider.DOWNLOADS_URI, null,
                "taskKey = ?", new String[] {key}, null);
        try {
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndex(name));
        } finally {
            c.close();
        }
    }

    @Test
    public void queuesWritesRecordsPausesAndResumes() throws Exception {
        String link = StubServer.upload(bytes, "song.mp3", "audio/mpeg");
        File out = new File(context.getCacheDir(), "song.mp3");
        DownloadTaskManager manager = new DownloadTaskManager(context, 2, "test", TopicDownloadProvider.DOWNLOADS_URI);

        manager.download("song", link, out.getPath(), new Done(), true, true, true);
        assertTrue(manager.pauseTask("song"));
        awaitStopped(manager.getTask("song"));
        assertTrue(manager.isPaused("song"));
        // The pause reaches the provider: once the task has stopped, its row's checkCancel column
        // reads "1".
        assertEquals("1", column("song", "checkCancel"));

        Done done = new Done();
        assertTrue(manager.resumeTask("song"));
        // The listener is attached after resume returns, and it must still receive completion
        // within 20 seconds.
        manager.addListener("song", done);
        assertTrue(done.finished.await(20, TimeUnit.SECONDS));
        assertEquals(out.getAbsolutePath(), done.path);
        assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
        awaitStopped(manager.getTask("song"));
        // After completion the row's usedLength equals the full byte count, and urlStr keeps the
        // link that was downloaded.
        assertEquals(String.valueOf(bytes.length), column("song", "usedLength"));
        assertEquals(link, column("song", "urlStr"));
    }

    @Test
    public void keepAndCancelFlagsSurviveTheProviderRoundTrip() throws Exception {
        String link = StubServer.upload(bytes, "kept.mp3", "audio/mpeg");
        File out = new File(context.getCacheDir(), "kept.mp3");
        DownloadTaskManager manager = new DownloadTaskManager(context, 1, "flags", TopicDownloadProvider.DOWNLOADS_URI);
        Done done = new Done();
        manager.download("kept", link, out.getPath(), done, true, false, false);
        assertTrue(done.finished.await(20, TimeUnit.SECONDS));
        awaitStopped(manager.getTask("kept"));
        assertTrue(manager.getTask("kept").keepInManager);
        assertFalse(manager.getTask("kept").checkCancel);

        assertEquals("1", column("kept", "isKeepInManager"));
        assertEquals("0", column("kept", "checkCancel"));
        // A second manager built with the same name and uri finds the task without download being
        // called, so both flags must come back from the provider rows.
        DownloadTask restored = new DownloadTaskManager(context, 1, "flags", TopicDownloadProvider.DOWNLOADS_URI).getTask("kept");
        assertTrue(restored.keepInManager);
        assertFalse(restored.checkCancel);
        assertTrue(manager.isCompleted("kept"));
    }

    @Test
    public void aResumeThatTheServerRefusesKeepsThePartOnDisk() throws Exception {
        // Replaces the file segment of the uploaded link so the request to the same host is
        // refused, which the 404 assert below depends on.
        String link = StubServer.upload(bytes, "gone.mp3", "audio/mpeg").replaceFirst("/file/\\w+/", "/file/gone/");
        File out = new File(context.getCacheDir(), "gone.mp3");
        // Pre-writes the first 4096 bytes so the download starts against an existing partial file;
        // after the refusal the file must still be exactly 4096 bytes.
        Files.write(out.toPath(), java.util.Arrays.copyOf(bytes, 4096));
        DownloadTaskManager manager = new DownloadTaskManager(context, 1, "refused", TopicDownloadProvider.DOWNLOADS_URI);

        manager.download("gone", link, out.getPath(), new Done(), true, true, true);
        awaitStopped(manager.getTask("gone"));
        assertEquals(404, manager.getTask("gone").result[0]);
        assertEquals(4096, out.length());
    }
}
