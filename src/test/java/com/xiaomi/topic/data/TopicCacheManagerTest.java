package com.xiaomi.topic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.listing.data.UploaderHolder;
import com.xiaomi.topic.cache.DbAccessor;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicCacheManagerTest {

    @Test
    public void queuedPictureIsStoredAndUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(context, "dora");
        File picture = new File(context.getCacheDir(), "pic.jpg");
        Files.write(picture.toPath(), new byte[50000]);
        TopicFile file = new TopicFile();
        file.id = TopicFile.generateLocalId();
        file.topicId = 3L;
        file.localFilePath = picture.getPath();
        file.mimeType = "image/jpeg";
        file.uploadTarget = "mms";
        file.setUploader(UploaderHolder.getUploader());

        TopicCacheManager queue = TopicCacheManager.getInstance();
        queue.startTask(file, null, true);
        assertEquals(file.id, ((TopicFile) DbAccessor.getFilePublishes().get(0)).id);
        assertEquals(file, queue.findByTopicId(3L).get(0));
        waitFor(file, 2);
        assertEquals(2, file.result);
        assertTrue(file.cloudFileUrl.contains("/file/"));
    }

    private static void waitFor(TopicFile file, int result) throws InterruptedException {
        for (int i = 0; i < 200 && file.result != result; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
