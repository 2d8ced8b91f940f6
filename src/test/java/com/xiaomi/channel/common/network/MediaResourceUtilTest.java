/*
 * Uploads a short text as a speex file for a new account, then asks MediaResourceUtil for the
 * resource using the id the uploader reported. The fetched record must carry that same id and a
 * url whose content equals the uploaded bytes, and an id the server never issued must yield null
 * instead of throwing.
 */
package com.xiaomi.channel.common.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class MediaResourceUtilTest {

    @Test
    public void anUploadedFileIsFoundByItsResourceIdAndDownloads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountHelper.clearInstance();
        AccountInfo me = TestAccounts.signUp(context, "Erin");
        // Eighteen UTF-8 bytes written to the cache directory as the file to upload.
        byte[] bytes = "a short voice note".getBytes("UTF-8");
        File file = new File(context.getCacheDir(), "note.spx");
        Files.write(file.toPath(), bytes);
        FileUploader uploader = new FileUploader(context, "mms");
        assertTrue(uploader.uploadFile(String.format(ServerUrls.mmsUploadUrl, me.uuid),
                String.format(ServerUrls.mmsUploadMoreUrl, me.uuid), file, "audio/x-speex", null, null, false));

        // Only the context and the id are passed, so the lookup goes through the account signed up
        // above.
        MediaResource resource = MediaResourceUtil.fetchResource(context, uploader.getResId());
        assertEquals(uploader.getResId(), resource.resId);
        try (InputStream in = new URL(resource.url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // An unknown id is the null case of fetchResource, checked after the successful fetch on
        // the same account.
        assertNull(MediaResourceUtil.fetchResource(context, "no-such-resource"));
    }
}
