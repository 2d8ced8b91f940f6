/*
 * Round-trips bars, file publishes and buddies through the static DbAccessor tables, reading each
 * back straight after writing it. It then queries every content provider the code names, showing
 * that each one answers under its URI. Records are built from JSON in the same fields the app's
 * parsers read.
 */
package com.xiaomi.topic.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.xiaomi.topic.TopicDownloadProvider;
import com.xiaomi.topic.data.AccompanyProvider;
import com.xiaomi.topic.data.KGeFilePublishProvider;
import com.xiaomi.topic.data.ListProvider;
import com.xiaomi.topic.data.SearchHistoryProvider;
import com.xiaomi.topic.data.SingerProvider;
import com.xiaomi.topic.data.SongProvider;
import com.xiaomi.topic.data.TopicFile;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.data.TopicUploadProvider;
import com.xiaomi.topic.data.UnionListProvider;
import com.xiaomi.topic.data.UserProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    @Test
    public void barsFilePublishesAndBuddiesAreStoredAndReadBack() throws Exception {
        TopicInfo bar = new TopicInfo(new JSONObject("{\"id\":5,\"categoryId\":2,\"introduction\":\"i\",\"addressDesc\":\"a\","
                + "\"threadCnt\":3,\"name\":\"Chess\",\"createTime\":1,\"points\":0,\"dotted\":0,\"involvedCnt\":1,"
                + "\"distance\":0,\"involved\":true,\"createrId\":9,\"createrName\":\"z\",\"createrAvatar\":\"\",\"icon\":\"\"}"));
        // Saved and read back under the same two keys, 2 and 1.
        DbAccessor.saveTopics(2L, 1, Arrays.asList(bar));
        assertEquals("Chess", DbAccessor.getTopics(2L, 1).get(0).name);

        TopicFile file = new TopicFile();
        file.id = 77L;
        file.topicId = 5L;
        file.localFilePath = "/sdcard/pic.jpg";
        DbAccessor.insertFilePublish(file);
        // Only the id and the bar id are checked, though the local path is stored too.
        TopicFile read = (TopicFile) DbAccessor.getFilePublishes().get(0);
        assertEquals(77L, read.id);
        assertEquals(5L, read.topicId);

        UserProfile amy = new UserProfile(new JSONObject("{\"userId\":11,\"userName\":\"amy\",\"relation\":1}"));
        UserProfile ben = new UserProfile(new JSONObject("{\"userId\":12,\"userName\":\"ben\",\"relation\":2}"));
        // Syncing replaces the buddy rows with this list of two, amy first.
        DbAccessor.syncBuddies(new ArrayList(Arrays.asList(amy, ben)));
        // Touches ben only. The query then returns him first even though he was synced second,
        // with his user id in column 0.
        DbAccessor.touchBuddies(Collections.singleton(Long.valueOf(12L)));
        Cursor buddies = DbAccessor.queryBuddies();
        // Both buddies remain; touching one does not drop the other.
        assertEquals(2, buddies.getCount());
        buddies.moveToFirst();
        assertEquals(12L, buddies.getLong(0));
        buddies.close();
    }

    @Test
    public void everyProviderAnswersUnderTheAuthorityTheCodeUses() {
        Context context = RuntimeEnvironment.getApplication();
        for (Uri uri : new Uri[] {TopicDownloadProvider.DOWNLOADS_URI, TopicUploadProvider.CONTENT_URI,
                AccompanyProvider.CONTENT_URI, ListProvider.CONTENT_URI, SongProvider.CONTENT_URI,
                SingerProvider.CONTENT_URI, SearchHistoryProvider.CONTENT_URI, KGeFilePublishProvider.CONTENT_URI}) {
            // A null cursor means no provider answered under that URI, and the URI string becomes
            // the failure message.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            assertNotNull(uri.toString(), cursor);
            cursor.close();
        }
        // The union list is queried on its own because its query takes two selection arguments.
        Cursor union = context.getContentResolver().query(UnionListProvider.CONTENT_URI, null, null,
                new String[] {"1", "1"}, null);
        assertNotNull(union);
        union.close();
    }
}
