/*
 * Checks the content providers directly through the application's ContentResolver, with no loaders
 * or network involved. setUp registers each provider with its class name as its authority. The
 * tests then insert, bulk insert, update, query and delete rows. They verify that rows keyed by an
 * id are replaced rather than duplicated, and that the union list joins list entries to
 * accompaniment rows in list order.
 */
package com.xiaomi.channel.common.listing.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.topic.data.AccompanyProvider;
import com.xiaomi.topic.data.KGeFilePublishProvider;
import com.xiaomi.topic.data.ListProvider;
import com.xiaomi.topic.data.SearchHistoryProvider;
import com.xiaomi.topic.data.SingerProvider;
import com.xiaomi.topic.data.SongProvider;
import com.xiaomi.topic.data.UnionListProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class KgeProvidersTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(AccompanyProvider.class, AccompanyProvider.class.getName());
        Robolectric.setupContentProvider(ListProvider.class, ListProvider.class.getName());
        Robolectric.setupContentProvider(UnionListProvider.class, UnionListProvider.class.getName());
        Robolectric.setupContentProvider(SongProvider.class, SongProvider.class.getName());
        Robolectric.setupContentProvider(SingerProvider.class, SingerProvider.class.getName());
        Robolectric.setupContentProvider(SearchHistoryProvider.class, SearchHistoryProvider.class.getName());
        Robolectric.setupContentProvider(KGeFilePublishProvider.class, KGeFilePublishProvider.class.getName());
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Builds a minimal accompaniment row holding only the music_id key and a name.
     */
    private static ContentValues accompany(long id, String name) {
        ContentValues v = new ContentValues();
        v.put("music_id", id);
        v.put("music_name", name);
        return v;
    }

    /**
     * Returns how many rows match sel and args, closing the cursor afterwards.
     */
    private int count(android.net.Uri uri, String sel, String[] args) {
        try (Cursor c = resolver.query(uri, null, sel, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void listedAccompanimentsJoinInListOrderAndUpsertById() {
        // Inserting music_id 7 a second time replaces its row, so the table holds 2 rows and 7's
        // name becomes "Seven again".
        resolver.bulkInsert(AccompanyProvider.CONTENT_URI, new ContentValues[] {accompany(7, "Seven"), accompany(9, "Nine")});
        resolver.insert(AccompanyProvider.CONTENT_URI, accompany(7, "Seven again"));
        assertEquals(2, count(AccompanyProvider.CONTENT_URI, null, null));

        // The list entries name ids 9 and then 7, with index 0 and 1, under list hot_accompanies
        // at version "3".
        ContentValues[] list = new ContentValues[2];
        long[] ids = {9, 7};
        for (int i = 0; i < 2; i++) {
            MusicListItem item = new MusicListItem();
            item.musicId = ids[i];
            item.listId = "hot_accompanies";
            item.index = i;
            item.listVersion = "3";
            list[i] = item.toContentValues();
        }
        resolver.bulkInsert(ListProvider.CONTENT_URI, list);
        // The union provider takes the list id and version as selection args and returns rows in
        // index order joined to the accompaniment data: Nine first, then the updated Seven.
        try (Cursor c = resolver.query(UnionListProvider.CONTENT_URI, null, null, new String[] {"hot_accompanies", "3"}, null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("Nine", c.getString(c.getColumnIndex("music_name")));
            c.moveToNext();
            assertEquals("Seven again", c.getString(c.getColumnIndex("music_name")));
        }
        // Deleting by list_id removes both entries and reports 2.
        assertEquals(2, resolver.delete(ListProvider.CONTENT_URI, "list_id=?", new String[] {"hot_accompanies"}));
    }

    @Test
    public void songsSingersHistoryAndFilesAreStoredAndUpdated() {
        ContentValues song = new ContentValues();
        song.put("song_id", 5L);
        song.put("music_name", "Tune");
        resolver.insert(SongProvider.CONTENT_URI, song);
        song.put("music_name", "Tune 2");
        // Bulk inserting the same song_id updates the existing row, so exactly one row carries the
        // new name.
        resolver.bulkInsert(SongProvider.CONTENT_URI, new ContentValues[] {song});
        assertEquals(1, count(SongProvider.CONTENT_URI, "music_name=?", new String[] {"Tune 2"}));

        ContentValues singer = new ContentValues();
        singer.put("singer_id", 11L);
        singer.put("singer_name", "Ann");
        // The same singer given twice in one bulk insert still yields a single row.
        resolver.bulkInsert(SingerProvider.CONTENT_URI, new ContentValues[] {singer, singer});
        assertEquals(1, count(SingerProvider.CONTENT_URI, null, null));

        ContentValues history = new ContentValues();
        history.put("search_string", "love");
        history.put("search_category", "music");
        resolver.insert(SearchHistoryProvider.CONTENT_URI, history);
        history.put("search_times", 2);
        // The update reaches the one history row through its search_string.
        assertEquals(1, resolver.update(SearchHistoryProvider.CONTENT_URI, history, "search_string=?", new String[] {"love"}));

        KgeFileRecord record = new KgeFileRecord();
        record.id = 42;
        record.localFilePath = "/sdcard/a.mp3";
        ContentValues file = new ContentValues();
        // KgeFileRecord writes its fields into the values, and its id 42 is then the key for the
        // update.
        record.toContentValues(file);
        resolver.insert(KGeFilePublishProvider.CONTENT_URI, file);
        file.put("result", 2);
        assertEquals(1, resolver.update(KGeFilePublishProvider.CONTENT_URI, file, "id=?", new String[] {"42"}));
        // The updated result is stored, so a literal selection of result=2 finds exactly one row.
        assertEquals(1, count(KGeFilePublishProvider.CONTENT_URI, "result=2", null));
    }
}
