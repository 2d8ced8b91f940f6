package com.xiaomi.channel.common.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.network.UploadManager;
import com.xiaomi.channel.common.network.UploadRecord;
import com.xiaomi.topic.data.TopicUploadProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class UploadQueueTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static class Queue extends UploadQueue {
        final UploadManager uploader;
        final List<String> events = new ArrayList<String>();

        Queue(Context context, UploadManager uploader) {
            super(context);
            this.uploader = uploader;
        }

        protected ArrayList<UploadItem> loadItems() {
            return new ArrayList<UploadItem>();
        }

        protected void onItemAdded(UploadItem item) {
            events.add("added");
        }

        protected void onItemUpdated(UploadItem item) {
            events.add("updated " + item.result);
        }

        protected void onItemRemoved(UploadItem item) {
            events.add("removed");
        }

        protected UploadTask createTask(UploadItem item) {
            return new UploadTask(item, this, uploader);
        }
    }

    @Test
    public void runsItsItemThroughTheUploadManagerAndKeepsTheRecord() throws Exception {
        AccountHelper.clearInstance();
        TestAccounts.signUp(context, "Erin");
        Robolectric.setupContentProvider(TopicUploadProvider.class, TopicUploadProvider.class.getName());
        File file = new File(context.getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), new byte[70000]);
        UploadManager manager = new UploadManager(context, TopicUploadProvider.CONTENT_URI, "test", false);
        Queue queue = new Queue(context, manager);
        UploadItem item = new UploadItem();
        item.id = 1;
        item.localFilePath = file.getPath();
        item.mimeType = "image/jpeg";
        item.uploadTarget = "mms";
        item.checkSha1 = true;
        item.setUploader(manager);

        queue.startTask(item, null, true);
        for (int i = 0; i < 200 && item.result != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, item.result);
        assertTrue(item.cloudFileUrl.contains("/file/"));
        assertEquals(100, item.getProgress());
        assertTrue(queue.events.contains("added"));
        UploadRecord record = manager.findRecord(file);
        assertEquals(file.length(), record.getUploadedLength());
        assertEquals(item.cloudResourceId, record.getCloudResourceId());
        assertFalse(queue.isActive(new UploadItem()));
    }
}
