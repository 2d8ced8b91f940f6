package com.xiaomi.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.data.AccompanyProvider;
import com.xiaomi.topic.data.KGeFilePublishProvider;
import com.xiaomi.topic.data.TopicCacheManager;
import com.xiaomi.topic.data.TopicCategory;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XMTopicApplicationTest {

    @Test
    public void mainProcessStartUpRunsTheWholeSetUp() throws Exception {
        XMTopicApplication app = (XMTopicApplication) RuntimeEnvironment.getApplication();
        assertSame(app, XMTopicApplication.instance);
        assertTrue(app.isFirstLaunch());
        assertEquals(-1L, XMTopicApplication.hotTopicCategory.id);
        assertTrue(PreferenceUtils.getInt(app, XMTopicApplication.versionPrefKey, -1) >= 0);

        DbAccessor.saveCategories(Arrays.asList(new TopicCategory(new JSONObject(
                "{\"id\":7,\"name\":\"music\",\"hotspotsNum\":\"1\",\"desc\":\"\",\"icon\":\"\",\"hots\":[]}"))));
        assertEquals("music", DbAccessor.getCategories().get(0).name);

        assertEquals(AccompanyProvider.CONTENT_URI, KgeManager.getMusicUri());
        assertEquals(KGeFilePublishProvider.CONTENT_URI, KgeManager.getFileUri());
        Cursor accompany = app.getContentResolver().query(AccompanyProvider.CONTENT_URI, null, null, null, null);
        assertNotNull(accompany);
        accompany.close();

        assertNotNull(TopicCacheManager.getInstance());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.onTerminate();
        app.onCreate();
        assertTrue(new File(XMTopicApplication.thumbDir).isDirectory());
        assertTrue(new File(XMTopicApplication.adsImageDir).isDirectory());
        assertNotNull(app.obtainImageView().findViewById(R.id.image));
    }
}
