/*
 * Drives the TopicCacheManager upload queue end to end. Each test signs up an account, builds a
 * TopicFile for a picture in the cache directory, queues it with startTask, and polls file.result
 * until it reaches an expected value. Events records the listener callbacks in order. network()
 * replaces the shadow ConnectivityManager's active network and broadcasts CONNECTIVITY_ACTION so
 * the queue sees a drop or a return. The tests check the in-memory entry, the rows
 * DbAccessor.getFilePublishes returns, the lookup by topic id, the cached list, and in one case
 * the uploaded bytes read back from cloudFileUrl.
 */
package com.xiaomi.topic.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.listing.data.LoadType;
import com.xiaomi.channel.common.listing.data.UploaderHolder;
import com.xiaomi.channel.common.upload.UploadItem;
import com.xiaomi.channel.common.upload.UploadListener;
import com.xiaomi.topic.cache.DbAccessor;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class TopicCacheManagerTest {

    /** Records what the queue reports, as a screen's listener would. */
    static class Events implements UploadListener {
        /**
         * Start, finish, pause, failure and cancel events are kept in arrival order, so whole
         * sequences can be compared as strings. A pause is recorded as "waiting".
         */
        final List<String> seen = new ArrayList<>();
        /**
         * Progress values go to their own list so they do not disturb the order checks on seen.
         */
        final List<Integer> progress = new ArrayList<>();
        public void onStarted(UploadItem item) { seen.add("started"); }
        public void onProgress(UploadItem item, int p) { progress.add(p); }
        public void onCompleted(UploadItem item) { seen.add("completed"); }
        public void onPaused(UploadItem item) { seen.add("waiting"); }
        public void onFailed(UploadItem item) { seen.add("failed"); }
        public void onCancelled(UploadItem item) { seen.add("cancelled"); }
    }

    /**
     * With null bytes no file is written, so the path points at nothing; the failure tests use
     * this. Topic id 3 is what findByTopicId and CachedListLoader are queried with.
     */
    static TopicFile picture(Context context, String name, byte[] bytes) throws Exception {
        File picture = new File(context.getCacheDir(), name);
        if (bytes != null) Files.write(picture.toPath(), bytes);
        TopicFile file = new TopicFile();
        file.id = TopicFile.generateLocalId();
        file.topicId = 3L;
        file.localFilePath = picture.getPath();
        file.mimeType = "image/jpeg";
        file.uploadTarget = "mms";
        file.setUploader(UploaderHolder.getUploader());
        return file;
    }

    /**
     * A null NetworkInfo means no active network. Idling the main looper delivers the broadcast
     * before the caller goes on.
     */
    static void network(Context context, NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void queuedPictureIsStoredAndUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(context, "dora");
        TopicFile file = picture(context, "pic.jpg", new byte[50000]);

        TopicCacheManager queue = TopicCacheManager.getInstance();
        queue.startTask(file, null, true);
        // startTask stores the row right away: this check runs before any waiting.
        assertEquals(file.id, ((TopicFile) DbAccessor.getFilePublishes().get(0)).id);
        assertEquals(file, queue.findByTopicId(3L).get(0));
        waitFor(file, 2);
        assertEquals(2, file.result);
        assertTrue(file.cloudFileUrl.contains("/file/"));
    }

    @Test
    public void uploadWaitsWhileTheNetworkIsDownAndResumesWhenItIsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(context, "nell");
        // 3 MiB of random bytes from a fixed seed gives the same content every run. The size keeps
        // the upload busy long enough for the network to be dropped while it runs and for several
        // progress reports to arrive.
        byte[] bytes = new byte[3 * 1024 * 1024];
        new Random(7).nextBytes(bytes);
        TopicFile file = picture(context, "big.jpg", bytes);
        TopicCacheManager queue = TopicCacheManager.getInstance();
        network(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Called once Wi-Fi is in place and before queuing, so the queue starts from a connected
        // state.
        queue.checkNetworkType();
        Events events = new Events();

        queue.startTask(file, events, true);
        network(context, null);
        // The same result, 7, is expected both in memory and in the stored row. The listener has
        // seen only a start and then a pause.
        assertEquals(7, file.result);
        assertEquals(7, ((TopicFile) DbAccessor.getFilePublishes().get(0)).result);
        assertEquals("[started, waiting]", events.seen.toString());

        network(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        waitFor(file, 2);
        // Resuming reports a second start before completion.
        assertEquals("[started, waiting, started, completed]", events.seen.toString());
        assertEquals(100, (int) events.progress.get(events.progress.size() - 1));
        // More than two progress reports, the last being 100, show that the upload was reported in
        // steps.
        assertTrue(events.progress.size() > 2);
        // A completed upload leaves no stored row, unlike the failed upload in the next test,
        // which keeps its row.
        assertTrue(DbAccessor.getFilePublishes().isEmpty());
        // Reading the uploaded file back from its cloud URL checks the bytes arrived whole and in
        // order.
        try (InputStream in = new URL(file.cloudFileUrl).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void anUploadThatFailsOnlineIsReportedAndKeptForARetry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(context, "olga");
        TopicFile file = picture(context, "gone.jpg", null);
        Events events = new Events();

        TopicCacheManager.getInstance().startTask(file, events, true);
        waitFor(file, 4);
        assertEquals(4, file.result);
        assertEquals("[started, failed]", events.seen.toString());
        assertEquals(4, ((TopicFile) DbAccessor.getFilePublishes().get(0)).result);
        // The failed entry is still returned for its topic, so it can be retried.
        assertEquals(file, TopicCacheManager.getInstance().findByTopicId(3L).get(0));
    }

    /** A topic's cached list serves the pictures queued for that topic. */
    @Test
    public void cachedListServesTheTopicsQueuedPictures() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(context, "pia");
        TopicFile file = picture(context, "kept.jpg", null);
        TopicCacheManager.getInstance().startTask(file, null, true);
        waitFor(file, 4);
        // The local query for topic 3 includes the queued picture, even though its upload failed.
        ItemList list = (ItemList) new CachedListLoader(context, 3L).queryLocal(LoadType.Refresh, null).getData();
        assertEquals(file, list.getItems().get(0));
    }

    /**
     * Polls up to 400 times at 50 ms each, about 20 s, and does not fail on timeout; the caller's
     * assertions catch a missed result. The last idle runs callbacks posted after result changed.
     */
    private static void waitFor(TopicFile file, int result) throws InterruptedException {
        for (int i = 0; i < 400 && file.result != result; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
