/*
 * Tests the listing loaders end to end under Robolectric. setUp registers every content provider
 * and initialises KgeManager with their URIs, and the stub server is seeded with music records.
 * Each loader is then driven through refresh or loadMore into a Holder. Loads finish
 * asynchronously and report through a listener, so await polls with looper idling until the Done
 * listener fires. Paging, sort order, de-duplication and filtering are checked on the page or
 * cursor the loader left in the Holder, and HaveMore or NoMore shows whether another loadMore
 * would add rows.
 */
package com.xiaomi.channel.common.listing.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import java.time.Duration;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.topic.TopicDownloadProvider;
import com.xiaomi.topic.data.AccompanyProvider;
import com.xiaomi.topic.data.KGeFilePublishProvider;
import com.xiaomi.topic.data.ListProvider;
import com.xiaomi.topic.data.SearchHistoryProvider;
import com.xiaomi.topic.data.SingerProvider;
import com.xiaomi.topic.data.SongProvider;
import com.xiaomi.topic.data.TopicUploadProvider;
import com.xiaomi.topic.data.UnionListProvider;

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
public class KgeLoadersTest {
    private Application app;

    /**
     * Minimal DataSource that keeps whatever the loader stores and its last state, so tests can
     * read the loaded page or CursorHolder back from data.
     */
    static class Holder implements DataSource {
        Object data;
        LoadState state = LoadState.Unknown;
        public void setData(Object data) { this.data = data; }
        public Object getData() { return data; }
        public void setState(LoadState state) { this.state = state; }
        public LoadState getState() { return state; }
    }

    /**
     * Records that a load completed and the LoadState it ended in; the refreshed, merged and
     * result arguments are ignored.
     */
    static class Done implements FullResultListener {
        boolean called;
        LoadState state;
        public void onResult(boolean refreshed, boolean merged, EmptyCheckable result, LoadState state) {
            called = true;
            this.state = state;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each provider is registered with its class name as its authority, and the download
        // provider with a fixed authority. All of them are registered before KgeManager.init
        // receives their content URIs.
        for (Class c : new Class[] {AccompanyProvider.class, ListProvider.class, UnionListProvider.class, SongProvider.class,
                SearchHistoryProvider.class, SingerProvider.class, KGeFilePublishProvider.class, TopicUploadProvider.class}) {
            Robolectric.setupContentProvider(c, c.getName());
        }
        Robolectric.setupContentProvider(TopicDownloadProvider.class, "com.xiaomi.topic.DownloadProvider");
        KgeManager.init(app, TopicDownloadProvider.DOWNLOADS_URI, TopicUploadProvider.CONTENT_URI, AccompanyProvider.CONTENT_URI,
                ListProvider.CONTENT_URI, UnionListProvider.CONTENT_URI, SongProvider.CONTENT_URI, SearchHistoryProvider.CONTENT_URI,
                SingerProvider.CONTENT_URI, KGeFilePublishProvider.CONTENT_URI, null, null);
    }

    /**
     * Waits at most 200 rounds of 20 ms, about four seconds, idling the main looper each round so
     * posted callbacks run; the test fails if the listener was never called.
     */
    private static void await(Done done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.called; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("load finished", done.called);
    }

    @Test
    public void newestAccompanimentsArePagedFromTheServer() throws Exception {
        // Seeds 25 records with ids 5001 to 5025, so the first refresh returns a page of 20 with
        // HaveMore and loadMore brings the rest.
        for (int i = 1; i <= 25; i++) {
            StubServer.seed("music", "{\"id\":" + (5000 + i) + ",\"music_name\":\"Song " + i + "\",\"singer_name\":\"Ann\"}");
        }
        AccompanyLoader loader = new AccompanyLoader(app);
        Holder holder = new Holder();
        Done first = new Done();
        loader.refresh(holder, null, null, first);
        await(first);
        MusicPage page = (MusicPage) holder.getData();
        assertEquals(20, page.getItems().size());
        assertEquals(LoadState.HaveMore, first.state);

        Done more = new Done();
        loader.loadMore(holder, null, null, more);
        await(more);
        // The check is at least 25, not exactly 25, so rows already present do not fail it; the
        // cursor below shows the loaded items were also written into the accompany table.
        assertTrue(((MusicPage) holder.getData()).getItems().size() >= 25);
        try (Cursor c = app.getContentResolver().query(AccompanyProvider.CONTENT_URI, null, null, null, null)) {
            assertTrue(c.getCount() >= 25);
        }
    }

    /**
     * Returns the search_times stored for keyword, or 0 when no row exists.
     */
    private int timesSearched(String keyword) {
        try (Cursor c = app.getContentResolver().query(SearchHistoryProvider.CONTENT_URI, null,
                "search_string=?", new String[] {keyword}, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("search_times")) : 0;
        }
    }

    @Test
    public void searchHistoryKeepsEachKeywordOnceNewestFirst() throws Exception {
        SearchHistoryLoader loader = new SearchHistoryLoader(app, "music");
        // "Love" and "love" count as one keyword: the lookup key is lower-cased, so after the
        // third save the count is 2 and no new row appears.
        String[] keywords = {"Love", "rain", "love"};
        int[] expected = {1, 1, 2};
        for (int i = 0; i < keywords.length; i++) {
            loader.saveKeyword(keywords[i]);
            String key = keywords[i].toLowerCase();
            int times = expected[i];
            // saveKeyword stores asynchronously, so the count is polled for up to about two
            // seconds before the assert.
            for (int n = 0; n < 200 && timesSearched(key) != times; n++) {
                Thread.sleep(10);
            }
            assertEquals(times, timesSearched(key));
            // Moves the main looper clock 10 ms between saves, so each keyword is saved at a later
            // moment than the one before.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        LoadResult result = loader.queryLocal(LoadType.LoadFirstBatch, null);
        Cursor c = ((CursorHolder) result.getData()).getCursor();
        // Only two distinct keywords remain, and "love", saved last, is expected first.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("love", c.getString(c.getColumnIndex("search_string")));
    }
    /** Job 6: the hot list comes from the server, is cached in the list tables and read back most downloaded first. */
    @Test
    public void hotAccompanimentsAreCachedAndReadMostDownloadedFirst() throws Exception {
        // Download counts 5, 50 and 20 are seeded out of order; the cached list must put the
        // record with 50 first.
        StubServer.seed("music", "{\"id\":6101,\"music_name\":\"Quiet\",\"singer_name\":\"Bo\",\"download_count\":5}");
        StubServer.seed("music", "{\"id\":6102,\"music_name\":\"Big hit\",\"singer_name\":\"Bo\",\"download_count\":50}");
        StubServer.seed("music", "{\"id\":6103,\"music_name\":\"Middle\",\"singer_name\":\"Bo\",\"download_count\":20}");
        Holder holder = new Holder();
        Done done = new Done();
        HotAccompanyLoader.getInstance().refresh(holder, null, null, done);
        await(done);
        Cursor c = ((CursorHolder) holder.getData()).getCursor();
        assertTrue(c.getCount() >= 3);
        c.moveToFirst();
        assertEquals("Big hit", c.getString(c.getColumnIndex("music_name")));
        // The hot list arrives in one batch, so the load ends in NoMore.
        assertEquals(LoadState.NoMore, done.state);
    }

    /** Job 6: singers found by a search are paged 25 at a time. */
    @Test
    public void singerSearchIsPagedFromTheServer() throws Exception {
        // Seeds 30 records whose singer names all contain the search word. A page holds 25, so
        // loadMore adds the last 5 to the same cursor, making 30.
        for (int i = 1; i <= 30; i++) {
            StubServer.seed("music", "{\"id\":" + (6200 + i) + ",\"music_name\":\"Tune " + i + "\",\"singer_name\":\"Crooner " + i + "\"}");
        }
        SingerPagedSource source = new SingerPagedSource(app, "Crooner");
        Holder holder = new Holder();
        Done first = new Done();
        source.refresh(holder, null, null, first);
        await(first);
        assertEquals(25, ((CursorHolder) holder.getData()).getCursor().getCount());
        Done more = new Done();
        source.loadMore(holder, null, null, more);
        await(more);
        assertEquals(30, ((CursorHolder) holder.getData()).getCursor().getCount());
    }
    /** Stands in for the device's MediaStore: the audio files a phone would index. */
    public static class MediaStoreStandIn extends android.content.ContentProvider {
        /**
         * Rows are shared by every instance and filled by the test before the provider is
         * registered; the value at index 6 of each row is its mime type.
         */
        static final java.util.List<Object[]> rows = new java.util.ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            // When selection args are given, only rows whose seventh value equals the first
            // argument are returned. Each row is cut or padded with nulls to the projection's
            // length, so the columns line up only if the loader asks for them in this order.
            for (Object[] row : rows) if (args == null || args[0].equals(row[6])) c.addRow(java.util.Arrays.copyOf(row, projection.length));
            return c;
        }
        public String getType(android.net.Uri uri) { return null; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Job 6: local music lists the phone's mp3 files of a usable size, sorted by title. */
    @Test
    public void localMusicListsUsableMp3FilesFromTheMediaStore() throws Exception {
        MediaStoreStandIn.rows.clear();
        // tiny.mp3 is 10 KB and voice.amr is not audio/mpeg, so only Alpha and Beta remain, and
        // title order puts Alpha first.
        MediaStoreStandIn.rows.add(new Object[] {1L, "Beta", "Ann", "/sdcard/music/beta.mp3", 300 * 1024L, 1000L, "audio/mpeg"});
        MediaStoreStandIn.rows.add(new Object[] {2L, "Tiny", "Ann", "/sdcard/music/tiny.mp3", 10 * 1024L, 1000L, "audio/mpeg"});
        MediaStoreStandIn.rows.add(new Object[] {3L, "Alpha", "Bo", "/sdcard/music/alpha.mp3", 2 * 1024 * 1024L, 1000L, "audio/mpeg"});
        MediaStoreStandIn.rows.add(new Object[] {4L, "Voice", "Bo", "/sdcard/music/voice.amr", 300 * 1024L, 1000L, "audio/amr"});
        // Registered under the authority "media", so the queries the loader sends there reach
        // these rows.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Holder holder = new Holder();
        Done done = new Done();
        new LocalMusicLoader(app).refresh(holder, null, null, done);
        await(done);
        Cursor c = ((CursorHolder) holder.getData()).getCursor();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Alpha", c.getString(c.getColumnIndex("music_name")));
        assertEquals(LoadState.NoMore, done.state);
    }

    /** Job 6: a singer's folder lists that singer's accompaniments from the server. */
    @Test
    public void folderListsTheSingersAccompaniments() throws Exception {
        StubServer.seed("music", "{\"id\":6301,\"music_name\":\"Folk one\",\"singer_name\":\"Dora\"}");
        StubServer.seed("music", "{\"id\":6302,\"music_name\":\"Folk two\",\"singer_name\":\"Dora\"}");
        StubServer.seed("music", "{\"id\":6303,\"music_name\":\"Other\",\"singer_name\":\"Eli\"}");
        // The singer id is not seeded directly; it is taken from the first singer that the search
        // API returns for the name.
        long dora = new SingerListResponse(KgeApi.searchMusic(app, "Dora", 3, 0, 25)).getSingers()[0].singerId;
        Holder holder = new Holder();
        Done done = new Done();
        new FolderLoader(app, dora).refresh(holder, null, null, done);
        await(done);
        Cursor c = ((CursorHolder) holder.getData()).getCursor();
        // Only the searched singer's two records are listed, and the other singer's record is left
        // out.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertTrue(c.getString(c.getColumnIndex("music_name")).startsWith("Folk"));
    }

    /** Job 6: opening a singer's folder again lists each accompaniment once. */
    @Test
    public void folderReloadListsEachAccompanimentOnce() throws Exception {
        StubServer.seed("music", "{\"id\":6311,\"music_name\":\"Reel one\",\"singer_name\":\"Fay\"}");
        StubServer.seed("music", "{\"id\":6312,\"music_name\":\"Reel two\",\"singer_name\":\"Fay\"}");
        long fay = new SingerListResponse(KgeApi.searchMusic(app, "Fay", 3, 0, 25)).getSingers()[0].singerId;
        FolderLoader loader = new FolderLoader(app, fay);
        Holder holder = new Holder();
        // Refreshing the same loader twice must replace the rows rather than append them, so the
        // count stays at 2.
        for (int i = 0; i < 2; i++) {
            Done done = new Done();
            loader.refresh(holder, null, null, done);
            await(done);
        }
        assertEquals(2, ((CursorHolder) holder.getData()).getCursor().getCount());
    }

    /** Job 6: recorded works on the SD card are listed newest first, 20 to a page. */
    @Test
    public void localWorksArePagedNewestFirst() throws Exception {
        // External storage is marked mounted before any work file is written or listed.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        com.xiaomi.channel.common.account.AccountInfo me = com.xiaomi.channel.common.account.TestAccounts.signUp(app, "recorder");
        // The account's uuid is parsed as a number and used as the user id in both the song JSON
        // and the file path.
        long uid = Long.parseLong(me.uuid);
        for (int i = 1; i <= 25; i++) {
            // Stamps rise with i, so Take25 is the newest and must head the first page.
            long stamp = 20250101120000L + i;
            com.xiaomi.kge.lyrics.KgeSong song = com.xiaomi.kge.lyrics.KgeSong.fromJson(new org.json.JSONObject().put("user_id", uid)
                    .put("song_id", 400 + i).put("timestamp", stamp).put("create_time", stamp).put("name", "Take" + i).put("music_name", "Take" + i));
            java.io.File file = new java.io.File(com.xiaomi.kge.lyrics.MusicStorage.workMusicPath(uid, 400 + i, stamp, "Take" + i));
            file.getParentFile().mkdirs();
            // A 100-byte file is written at the path that the saved work's record refers to.
            java.nio.file.Files.write(file.toPath(), new byte[100]);
            LocalWorksLoader.getInstance().saveWork(song);
        }
        Holder holder = new Holder();
        Done first = new Done();
        LocalWorksLoader.getInstance().refresh(holder, null, null, first);
        await(first);
        Cursor c = ((CursorHolder) holder.getData()).getCursor();
        assertEquals(20, c.getCount());
        c.moveToFirst();
        // Column 1 of the cursor holds the work's JSON, and its name field identifies the take.
        assertEquals("Take25", new org.json.JSONObject(c.getString(1)).getString("name"));
        assertEquals(LoadState.HaveMore, first.state);
        Done more = new Done();
        LocalWorksLoader.getInstance().loadMore(holder, null, null, more);
        await(more);
        // loadMore appends the remaining 5 works, giving 25 in all and NoMore.
        assertEquals(25, ((CursorHolder) holder.getData()).getCursor().getCount());
        assertEquals(LoadState.NoMore, more.state);
    }

    /** Job 6: a take saved while the works list is open joins the list in date order. */
    @Test
    public void takeSavedWhileListedJoinsInDateOrder() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        long uid = Long.parseLong(com.xiaomi.channel.common.account.TestAccounts.signUp(app, "watcher").uuid);
        // The third stamp falls between the first two, and that take is saved only after the list
        // has been loaded once.
        long[] stamps = {20250101120001L, 20250101120003L, 20250101120002L};
        Holder holder = new Holder();
        for (int i = 1; i <= 3; i++) {
            // The first refresh runs before the third save, so the third take arrives while the
            // list is already loaded.
            if (i == 3) {
                Done first = new Done();
                LocalWorksLoader.getInstance().refresh(holder, null, null, first);
                await(first);
            }
            long stamp = stamps[i - 1];
            com.xiaomi.kge.lyrics.KgeSong song = com.xiaomi.kge.lyrics.KgeSong.fromJson(new org.json.JSONObject().put("user_id", uid)
                    .put("song_id", 700 + i).put("timestamp", stamp).put("create_time", stamp).put("name", "Take" + i).put("music_name", "Take" + i));
            java.io.File file = new java.io.File(com.xiaomi.kge.lyrics.MusicStorage.workMusicPath(uid, 700 + i, stamp, "Take" + i));
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), new byte[100]);
            LocalWorksLoader.getInstance().saveWork(song);
        }
        // Waits until the loader's fileNames holds all three works, so the late save has been
        // picked up before refreshing again.
        for (int n = 0; n < 200 && LocalWorksLoader.getInstance().fileNames.size() < 3; n++) {
            Thread.sleep(20);
        }
        Done again = new Done();
        LocalWorksLoader.getInstance().refresh(holder, null, null, again);
        await(again);
        Cursor c = ((CursorHolder) holder.getData()).getCursor();
        assertEquals(3, c.getCount());
        // Newest first gives Take2 (…003), then Take3 (…002), then Take1 (…001), so Take3 sits at
        // position 1.
        c.moveToPosition(1);
        assertEquals("Take3", new org.json.JSONObject(c.getString(1)).getString("name"));
    }
}
