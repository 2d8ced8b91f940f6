/*
 * Uploads a 300,000-byte random file for a newly signed-up account through the slicing uploader,
 * then reads it back from the link the uploader reports and compares bytes. Before the upload, a
 * separate uploader does not find the file; afterwards a new uploader finds it from the file alone
 * and reports the same resource id, so the lookup does not rely on state kept in the first
 * uploader.
 */
package com.xiaomi.channel.common.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class FileUploaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void uploadsInSlicesAndFindsTheFileAgainByDigest() throws Exception {
        // Drops the cached account so the account signed up next is the one used by the signed
        // upload requests.
        AccountHelper.clearInstance();
        AccountInfo me = TestAccounts.signUp(context, "Dave");
        byte[] bytes = new byte[300000];
        new Random(3).nextBytes(bytes);
        File file = new File(context.getCacheDir(), "take.mp3");
        Files.write(file.toPath(), bytes);

        FileUploader uploader = new FileUploader(context, "mms");
        // The file must exceed two slice sizes, so the upload cannot finish in the first request
        // and the more-url path is exercised too.
        assertTrue(file.length() > 2 * uploader.getSliceSize());
        assertFalse(new FileUploader(context, "mms").checkFileExists(file, null));
        assertTrue(uploader.uploadFile(String.format(ServerUrls.mmsUploadUrl, me.uuid),
                String.format(ServerUrls.mmsUploadMoreUrl, me.uuid), file, "audio/mpeg", null, null, false));
        try (InputStream in = new URL(uploader.getRealLink()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        FileUploader again = new FileUploader(context, "mms");
        assertTrue(again.checkFileExists(file, null));
        assertEquals(uploader.getResId(), again.getResId());
    }
}
