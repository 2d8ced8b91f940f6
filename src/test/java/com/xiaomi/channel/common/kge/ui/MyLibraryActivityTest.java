/*
 * Drives the library screen under Robolectric against song files and cache entries that each test
 * creates for itself. The tests check that a kept accompaniment is listed, that picked songs can
 * be deleted through the delete menu, that a half-finished download can be resumed into a full
 * song, and that a take can be deleted from the takes tab. The static helpers do three jobs: they
 * build fixtures (keep, takeOf), find a song by name in the adapters or the drawn rows (lists,
 * row, takes), and poll the main looper until asynchronous loading settles (until). Fixtures are
 * created before the activity is built, so its list can find them. The search tests in this
 * package reuse lists.
 */
package com.xiaomi.channel.common.kge.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.kge.KgeTestFiles;
import com.xiaomi.kge.KgeTestSupport;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MyLibraryActivityTest {
    @Before
    public void setUp() throws Exception {
        // Runs the shared test setup before every test, so each test starts from the same base
        // state.
        KgeTestSupport.init();
    }

    /**
     * Walks the view tree depth first and returns true at the first match. For each ListView it
     * scans every adapter item, not only the rows on screen, looking for a Cursor whose music_name
     * equals name.
     */
    static boolean lists(View v, String name) {
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object row = list.getAdapter().getItem(i);
                // Cursors without a music_name column are skipped, so lists of other kinds are
                // passed over instead of being read at index -1.
                if (row instanceof Cursor && ((Cursor) row).getColumnIndex("music_name") >= 0
                        && name.equals(((Cursor) row).getString(((Cursor) row).getColumnIndex("music_name")))) return true;
            }
        }
        // A ListView is also a ViewGroup, so after its adapter scan the search continues into its
        // drawn rows and into every other container.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (lists(((ViewGroup) v).getChildAt(i), name)) return true;
        return false;
    }

    /**
     * Writes a wav in the app cache dir, named after the song and with 1000 as its length
     * argument. It then fills a MusicItem with that path and its byte length and stores it through
     * MediaCache.cacheItem. The returned Accompany carries the musicId and musicName that callers
     * use to locate the stored files.
     */
    static Accompany keep(String name) throws Exception {
        MusicItem item = new MusicItem();
        item.musicName = name;
        item.singerName = "Gamma";
        item.filePath = KgeTestFiles.wav(new File(RuntimeEnvironmentHolder.app().getCacheDir(), name + ".wav"), 1000).getPath();
        item.fileLength = new File(item.filePath).length();
        return MediaCache.getInstance().cacheItem(item);
    }

    static void until(BooleanSupplier done) throws Exception {
        // Polls for up to 20 seconds. Each round idles the main looper so posted callbacks run,
        // then sleeps 50 ms so background work can advance.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checks the condition once more, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Scrolls the list to the song, as a user would, and gives the row drawn for it. */
    static View row(ListView list, String name) {
        // Every adapter position whose cursor names the song is selected. The list is then
        // measured and laid out at its current size, so child views exist for that position right
        // away and not on some later layout pass.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Cursor && name.equals(Accompany.fromCursor((Cursor) item).musicName)) {
                list.setSelection(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            }
        }
        // Only rows that are actually drawn are searched, matched by the text of their song_name
        // view. When no drawn row matches, null is returned and the caller's next findViewById
        // throws.
        for (int c = 0; c < list.getChildCount(); c++) {
            TextView song = list.getChildAt(c).findViewById(IdRes.song_name);
            if (song != null && name.equals(song.getText().toString())) return list.getChildAt(c);
        }
        return null;
    }

    @Test
    public void listsAnAccompanimentKeptInTheLibrary() throws Exception {
        // The cache must accept the item before the activity is built, or the first load would not
        // include it.
        assertNotNull(keep("Kept Tune"));
        MyLibraryActivity activity = Robolectric.buildActivity(MyLibraryActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        until(() -> lists(root, "Kept Tune"));
    }

    @Test
    public void deletesThePickedSongsThroughTheDeleteMenu() throws Exception {
        Accompany gone = keep("Gone Tune");
        keep("Stayed Tune");
        // Both paths come from the id and name that the cache gave back. They are checked before
        // and after deletion to prove the song is removed from storage as well as from the list.
        File goneFile = new File(MusicStorage.musicPath(gone.musicId, gone.musicName));
        File goneMeta = new File(MusicStorage.metaPath(gone.musicId, gone.musicName));
        MyLibraryActivity activity = Robolectric.buildActivity(MyLibraryActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ListView list = activity.findViewById(IdRes.list_view);
        View bar = activity.findViewById(IdRes.download_panel);
        TextView count = activity.findViewById(IdRes.count_text);
        until(() -> lists(root, "Gone Tune") && lists(root, "Stayed Tune"));
        assertTrue(goneFile.exists() && goneMeta.exists());

        // A RoboMenu lets the test call onCreateOptionsMenu directly. Item 0 is checked to be the
        // delete entry before it is used.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Delete songs", menu.getItem(0).getTitle().toString());
        // Cancel leaves delete mode: the bar and the tick boxes go.
        activity.onOptionsItemSelected(menu.getItem(0));
        // The visible bar confirms that delete mode is on before cancel is tested.
        assertEquals(View.VISIBLE, bar.getVisibility());
        activity.findViewById(IdRes.cancel_button).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // After cancel, the tick box is INVISIBLE, not GONE. Because row() forces a fresh layout,
        // this checks a row bound after the mode changed.
        assertEquals(View.INVISIBLE, row(list, "Gone Tune").findViewById(IdRes.select_checkbox).getVisibility());

        activity.onOptionsItemSelected(menu.getItem(0));
        // With nothing picked yet, the count text shows the prompt instead of a number.
        assertEquals("Pick the songs to delete", count.getText().toString());
        // A tap on the song's tick box picks it; Delete takes it off the tab and off the card.
        View goneRow = row(list, "Gone Tune");
        View box = goneRow.findViewById(IdRes.select_checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        // A DOWN then an UP are sent to the row at a point 10 px inside the box's left edge,
        // halfway down it, in the row's own coordinates. The tap therefore goes through the row's
        // touch handling as a finger would, rather than through performClick on the box.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            goneRow.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, box.getLeft() + 10, box.getTop() + box.getHeight() / 2, 0));
        }
        // Idles the looper so that updates posted by the tap reach the count text before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // One picked song shows as "Delete(1)".
        assertEquals("Delete(1)", count.getText().toString());
        activity.findViewById(IdRes.apply_button).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // Deletion finishes asynchronously, so the test waits until the row, the song file and its
        // meta file are all gone.
        until(() -> !lists(root, "Gone Tune") && !goneFile.exists() && !goneMeta.exists());
        assertTrue(lists(root, "Stayed Tune"));
    }

    /** A download left paused halfway (as after a restart) shows Resume; a tap resumes it and it lands as a downloaded song. */
    @Test
    public void aPausedDownloadResumedFromTheLibraryBecomesADownloadedSong() throws Exception {
        android.app.Application app = RuntimeEnvironmentHolder.app();
        File wav = KgeTestFiles.wav(new File(app.getCacheDir(), "resumed.wav"), 1000);
        Accompany song = new Accompany();
        song.musicId = 7501;
        song.musicName = "Resumed Tune";
        song.singerName = "Gamma";
        // Uploads the full wav to the stub server; the download fetches from the returned URL.
        song.musicUrl = stub.StubServer.upload(java.nio.file.Files.readAllBytes(wav.toPath()), "resumed.mp3", "audio/mp3");
        // The paused task is inserted straight into the download provider. Its taskKey "7501"
        // matches musicId, its output is the song's temp path, its counters are zeroed, and append
        // is set. Together with the half file written below, the resumed download has to add only
        // the missing bytes.
        android.content.ContentValues task = new android.content.ContentValues();
        task.put("managerKey", "kge_accompany_downloader");
        task.put("taskKey", "7501");
        task.put("urlStr", song.musicUrl);
        task.put("outputFilePath", MusicStorage.musicTempPath(song.musicId, song.musicName));
        task.put("isKeepInManager", 1);
        task.put("checkCancel", 1);
        task.put("append", 1);
        for (String n : new String[] {"startTime", "endTime", "totalLength", "usedLength", "responseCode"}) task.put(n, 0);
        app.getContentResolver().insert(com.xiaomi.topic.TopicDownloadProvider.DOWNLOADS_URI, task);
        // The manager is set up on the same provider URI that the task row was inserted into.
        com.xiaomi.channel.common.listing.data.AccompanyDownloadManager.init(app, com.xiaomi.topic.TopicDownloadProvider.DOWNLOADS_URI);
        // Keeps the first half of the wav's bytes. The cast applies before the division, so a
        // 2001-byte file gives 1000 bytes.
        byte[] half = java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(wav.toPath()), (int) wav.length() / 2);
        java.nio.file.Files.write(new File(MusicStorage.musicTempPath(song.musicId, song.musicName)).toPath(), half);
        // Registers the song with only its temp file on disk, so the library lists it as a
        // download that has not finished.
        MediaCache.getInstance().addMediaInfo(song);

        // A library load an earlier test left running reports to that test's dropped looper and would hold up the
        // shared library queue; this screen starts as in a new process.
        MediaCache.getInstance().release();
        MyLibraryActivity activity = Robolectric.buildActivity(MyLibraryActivity.class).setup().get();
        ListView list = activity.findViewById(IdRes.list_view);
        until(() -> lists(activity.getWindow().getDecorView(), "Resumed Tune"));
        View paused = row(list, "Resumed Tune");
        assertEquals(View.VISIBLE, paused.findViewById(IdRes.resume_button).getVisibility());
        assertEquals("a paused download offers only Resume", 1, ChooseAccompanyActivityTest.actions(paused));
        // The whole row is clicked, not the Resume button; the row's own click starts the resume.
        paused.performClick();
        File done = new File(MusicStorage.musicPath(song.musicId, song.musicName));
        // Done means the finished file is at the final music path and the cache reports the song
        // as cached.
        until(() -> done.exists() && MediaCache.getInstance().isCached(song.musicId, song.musicName));
        // Byte-for-byte equality with the source shows that the half on disk and the resumed half
        // joined in the right order.
        assertArrayEquals(java.nio.file.Files.readAllBytes(wav.toPath()), java.nio.file.Files.readAllBytes(done.toPath()));
    }

    /**
     * Builds a KgeSong from JSON. Its owner is the signed-in account's user id, time serves as
     * both id and timestamp, and create_time is derived through MusicStorage.timestampToMillis. It
     * then writes a wav at that work's path and saves the work through LocalWorksLoader. The user
     * id is read from the account, so callers sign up first. The returned file lets tests check
     * deletion.
     */
    static File takeOf(android.app.Application app, String name, long time) throws Exception {
        com.xiaomi.kge.lyrics.KgeSong song = com.xiaomi.kge.lyrics.KgeSong.fromJson(new org.json.JSONObject()
                .put("user_id", com.xiaomi.channel.common.account.AccountHelper.getAccount(app).getUserId()).put("id", time).put("song_id", 7601)
                .put("timestamp", time).put("create_time", MusicStorage.timestampToMillis(time)).put("name", name).put("music_name", name));
        File take = KgeTestFiles.wav(new File(MusicStorage.workMusicPath(song.getUserId(), song.getSongId(), song.getTimestamp(), song.getSongName())), 1000);
        com.xiaomi.channel.common.listing.data.LocalWorksLoader.getInstance().saveWork(song);
        return take;
    }

    static java.util.List<String> takes(ListView list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Reads only the items between header and footer views, so an index into the returned list
        // plus the header count gives a ListView position.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            try {
                names.add(com.xiaomi.kge.lyrics.KgeSong.fromCursor((Cursor) list.getAdapter().getItem(i)).getSongName());
            } catch (org.json.JSONException e) {
                // A BooleanSupplier passed to until cannot throw checked exceptions, so a JSON
                // failure is rethrown as an AssertionError.
                throw new AssertionError(e);
            }
        }
        return names;
    }

    /** A take deleted from the library's takes tab through its long-press menu leaves the tab and the card; the other take stays. */
    @Test
    public void deletesATakeThroughItsLongPressMenu() throws Exception {
        android.app.Application app = RuntimeEnvironmentHolder.app();
        com.xiaomi.channel.common.account.TestAccounts.signUp(app, "taker");
        File kept = takeOf(app, "Kept Take", 20141225093000L);
        File gone = takeOf(app, "Gone Take", 20141225093100L);
        MyLibraryActivity activity = Robolectric.buildActivity(MyLibraryActivity.class).setup().get();
        // Tab 1 is the takes tab that this test works in.
        activity.selectTab(1);
        ListView list = activity.customTab.listView;
        // The adapter stays null until the tab's first load attaches one, so that is checked
        // before the takes are counted.
        until(() -> list.getAdapter() != null && takes(list).size() == 2);
        // Context menu positions count header views, so the header count is added to the take's
        // index.
        int position = list.getHeaderViewsCount() + takes(list).indexOf("Gone Take");
        // Item id 2 is the context menu entry this test picks. Its menu info carries only the
        // take's position; the target view is null.
        activity.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(2) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new android.widget.AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        });
        // Waits until the take's file is deleted and the tab lists only the other take.
        until(() -> !gone.exists() && takes(list).equals(java.util.List.of("Kept Take")));
        assertTrue(kept.exists());
    }
}
