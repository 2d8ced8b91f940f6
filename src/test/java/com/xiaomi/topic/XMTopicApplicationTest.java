/*
 * Checks what XMTopicApplication sets up at start. In the main process the full set-up runs,
 * including the static instance, the first launch flag, the default category and the stored
 * version code. It also sets up the database, the content provider links, the cache manager, the
 * image directories and image view inflation. For the two named extra processes, the second test
 * asserts only that onCreate still sets the static instance and that an executor exists.
 */
package com.xiaomi.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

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

@RunWith(RobolectricTestRunner.class)
public class XMTopicApplicationTest {

    @Test
    public void mainProcessStartUpRunsTheWholeSetUp() throws Exception {
        XMTopicApplication app = (XMTopicApplication) RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's application and runs onCreate before the test body
        // starts.
        assertSame(app, XMTopicApplication.instance);
        assertTrue(app.isFirstLaunch());
        assertEquals(-1L, XMTopicApplication.hotTopicCategory.id);
        // The current version code must already be stored under versionPrefKey, where -1 is only
        // the fallback for a missing key.
        assertEquals(app.getVersionCode(), PreferenceUtils.getInt(app, XMTopicApplication.versionPrefKey, -1));

        // A category built from JSON is saved and read back, which shows the database is open.
        DbAccessor.saveCategories(Arrays.asList(new TopicCategory(new JSONObject(
                "{\"id\":7,\"name\":\"music\",\"hotspotsNum\":\"1\",\"desc\":\"\",\"icon\":\"\",\"hots\":[]}"))));
        assertEquals("music", DbAccessor.getCategories().get(0).name);

        // KgeManager must point at this app's two providers. The accompany provider must answer a
        // query with a cursor, which is then closed.
        assertEquals(AccompanyProvider.CONTENT_URI, KgeManager.getMusicUri());
        assertEquals(KGeFilePublishProvider.CONTENT_URI, KgeManager.getFileUri());
        Cursor accompany = app.getContentResolver().query(AccompanyProvider.CONTENT_URI, null, null, null, null);
        assertNotNull(accompany);
        accompany.close();

        assertNotNull(TopicCacheManager.getInstance());
        assertTrue(new File(XMTopicApplication.thumbDir).isDirectory());
        assertTrue(new File(XMTopicApplication.adsImageDir).isDirectory());
        // obtainImageView must inflate a view that contains R.id.image.
        assertNotNull(app.obtainImageView().findViewById(R.id.image));
    }

    @Test
    public void extraProcessesSkipTheMainSetUp() throws Exception {
        android.app.ActivityManager manager = (android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        // Each process name is set as the only running process under this pid, so the new
        // application sees itself running with that name.
        for (String process : new String[] {"com.xiaomi.topic:kmusicservice", "com.xiaomi.topic:imagefilter"}) {
            android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo();
            info.processName = process;
            info.pid = android.os.Process.myPid();
            org.robolectric.Shadows.shadowOf(manager).setProcesses(Arrays.asList(info));
            // A fresh instance needs a base context before onCreate. attachBaseContext is
            // protected in ContextWrapper, so it is called through reflection.
            XMTopicApplication app = new XMTopicApplication();
            java.lang.reflect.Method attach = android.content.ContextWrapper.class.getDeclaredMethod("attachBaseContext", android.content.Context.class);
            attach.setAccessible(true);
            attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
            app.onCreate();
            // Even in an extra process, onCreate replaces the static instance with this object.
            assertSame(app, XMTopicApplication.instance);
        }
        assertNotNull(XMTopicApplication.getExecutor());
    }
}
