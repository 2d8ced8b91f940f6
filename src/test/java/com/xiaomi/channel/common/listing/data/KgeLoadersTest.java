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

    static class Holder implements DataSource {
        Object data;
        LoadState state = LoadState.Unknown;
        public void setData(Object data) { this.data = data; }
        public Object getData() { return data; }
        public void setState(LoadState state) { this.state = state; }
        public LoadState getState() { return state; }
    }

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
        for (Class c : new Class[] {AccompanyProvider.class, ListProvider.class, UnionListProvider.class, SongProvider.class,
                SearchHistoryProvider.class, SingerProvider.class, KGeFilePublishProvider.class, TopicUploadProvider.class}) {
            Robolectric.setupContentProvider(c, c.getName());
        }
        Robolectric.setupContentProvider(TopicDownloadProvider.class, "com.xiaomi.topic.DownloadProvider");
        KgeManager.init(app, TopicDownloadProvider.DOWNLOADS_URI, TopicUploadProvider.CONTENT_URI, AccompanyProvider.CONTENT_URI,
                ListProvider.CONTENT_URI, UnionListProvider.CONTENT_URI, SongProvider.CONTENT_URI, SearchHistoryProvider.CONTENT_URI,
                SingerProvider.CONTENT_URI, KGeFilePublishProvider.CONTENT_URI, null, null);
    }

    private static void await(Done done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.called; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("load finished", done.called);
    }

    @Test
    public void newestAccompanimentsArePagedFromTheServer() throws Exception {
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
        assertTrue(((MusicPage) holder.getData()).getItems().size() >= 25);
        try (Cursor c = app.getContentResolver().query(AccompanyProvider.CONTENT_URI, null, null, null, null)) {
            assertTrue(c.getCount() >= 25);
        }
    }

    private int timesSearched(String keyword) {
        try (Cursor c = app.getContentResolver().query(SearchHistoryProvider.CONTENT_URI, null,
                "search_string=?", new String[] {keyword}, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("search_times")) : 0;
        }
    }

    @Test
    public void searchHistoryKeepsEachKeywordOnceNewestFirst() throws Exception {
        SearchHistoryLoader loader = new SearchHistoryLoader(app, "music");
        String[] keywords = {"Love", "rain", "love"};
        int[] expected = {1, 1, 2};
        for (int i = 0; i < keywords.length; i++) {
            loader.saveKeyword(keywords[i]);
            String key = keywords[i].toLowerCase();
            int times = expected[i];
            for (int n = 0; n < 200 && timesSearched(key) != times; n++) {
                Thread.sleep(10);
            }
            assertEquals(times, timesSearched(key));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        LoadResult result = loader.queryLocal(LoadType.LoadFirstBatch, null);
        Cursor c = ((CursorHolder) result.getData()).getCursor();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("love", c.getString(c.getColumnIndex("search_string")));
    }
}
