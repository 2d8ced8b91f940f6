/*
 * Checks the accompaniment chooser against songs seeded on the stub server. The singer tabs sort
 * singers by the seeded sex and type fields, a tapped singer opens their songs, a server song is
 * downloaded and then opens the recording screen, and the hot and custom tabs list server and
 * uploaded songs. The static helpers search the window's view tree for text, singer cells and list
 * rows, polling while idling the main looper. Rows and cells are bound fresh from their adapters,
 * so entries scrolled off screen are found too.
 */
package com.xiaomi.channel.common.kge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.kge.KgeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseAccompanyActivityTest {
    @Before
    public void setUp() throws Exception {
        KgeTestSupport.init();
        TestAccounts.signUp(RuntimeEnvironmentHolder.app(), "chooser");
        StubServer.seed("music", "{\"id\":701,\"music_name\":\"Hot Tune\",\"singer_name\":\"Alpha Singer\",\"download_count\":999999,\"length\":1000}");
    }

    /**
     * True if some TextView under v, searched depth-first, shows exactly this text and isShown,
     * meaning it and all its ancestors are visible and attached.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Polls for up to 200 rounds of 50 ms and does not fail on timeout, so callers assert
     * afterwards.
     */
    static void waitFor(android.app.Activity a, String text) throws Exception {
        for (int i = 0; i < 200 && !shows(a.getWindow().getDecorView(), text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The grid cell of the singer with this name in a singer tab's list, as its adapter binds it. */
    static View singerCell(SingerListView tab, String name) {
        int[] names = {IdRes.singer_name_1, IdRes.singer_name_2, IdRes.singer_name_3, IdRes.singer_name_4};
        int[] cells = {IdRes.singer_cell_1, IdRes.singer_cell_2, IdRes.singer_cell_3, IdRes.singer_cell_4};
        // The null check keeps the loop from counting rows before the adapter has a cursor; each
        // row is bound anew with no view to reuse.
        for (int i = 0; tab.adapter.getCursor() != null && i < tab.adapter.getCount(); i++) {
            View row = tab.adapter.getView(i, null, tab.mListView);
            for (int c = 0; c < 4; c++) {
                // A cell counts only if both it and its row are visible; contentEquals compares
                // the name with the bound CharSequence without converting it.
                if (row.findViewById(cells[c]).getVisibility() == View.VISIBLE && row.findViewById(IdRes.singer_row).getVisibility() == View.VISIBLE
                        && name.contentEquals(((TextView) row.findViewById(names[c])).getText())) return row.findViewById(cells[c]);
            }
        }
        return null;
    }

    static View waitForSinger(SingerListView tab, String name) throws Exception {
        View cell = null;
        // Polls for up to 10 s of wall time. The loop condition both refreshes cell and ends the
        // loop once a cell is found, and null is returned on timeout for the caller to assert.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && (cell = singerCell(tab, name)) == null; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cell;
    }

    /** Buttons and check boxes a user sees on a row. */
    static int actions(View v) {
        // A hidden or gone view adds nothing, and neither does anything inside it.
        if (v.getVisibility() != View.VISIBLE) return 0;
        // CheckBox extends Button, so check boxes count here too, and the count stops at a Button
        // without looking inside it.
        if (v instanceof android.widget.Button) return 1;
        int n = 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += actions(((ViewGroup) v).getChildAt(i));
        return n;
    }

    @Test
    public void maleFemaleAndBandTabsListTheirSingersAndASingerOpensTheirSongs() throws Exception {
        StubServer.seed("music", "{\"id\":711,\"music_name\":\"Kt Low Road\",\"singer_name\":\"Kt Male Voice\",\"singer_sex\":\"\u7537\",\"download_count\":1,\"length\":1000}");
        StubServer.seed("music", "{\"id\":712,\"music_name\":\"Kt High Road\",\"singer_name\":\"Kt Female Voice\",\"singer_sex\":\"\u5973\",\"download_count\":1,\"length\":1000}");
        StubServer.seed("music", "{\"id\":713,\"music_name\":\"Kt Loud Road\",\"singer_name\":\"Kt Band Crew\",\"singer_type\":1,\"download_count\":1,\"length\":1000}");
        ChooseAccompanyActivity activity = Robolectric.buildActivity(ChooseAccompanyActivity.class).setup().get();
        activity.findViewById(IdRes.tabPopularAccompany).performClick();
        // The male singer appears in popularAccompanyTab and the band does not, so that tab holds
        // only singers matching the male seed.
        View male = waitForSinger(activity.popularAccompanyTab, "Kt Male Voice");
        assertTrue("the male tab lists the male singer", male != null);
        assertEquals(null, singerCell(activity.popularAccompanyTab, "Kt Band Crew"));
        activity.findViewById(IdRes.tabNewAccompany).performClick();
        assertTrue("the female tab lists the female singer", waitForSinger(activity.newAccompanyTab, "Kt Female Voice") != null);
        activity.findViewById(IdRes.tabArtistAccompany).performClick();
        assertTrue("the band tab lists the band", waitForSinger(activity.artistAccompanyTab, "Kt Band Crew") != null);

        // The cell came from a freshly bound adapter view, not from the screen, yet its click
        // listener still starts the singer's song list.
        male.performClick();
        android.content.Intent songs = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccompanyListOfSingerActivity.class.getName(), songs.getComponent().getClassName());
        AccompanyListOfSingerActivity singer = Robolectric.buildActivity(AccompanyListOfSingerActivity.class, songs).setup().get();
        View row = null;
        // Same 10 s polling, looking for the song's row in the shown list of the singer page.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && (row = row(singer.getWindow().getDecorView(), "Kt Low Road")) == null; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the singer's page lists their song", row != null);
        assertEquals("a song not yet downloaded offers only its download", 1, actions(row));
    }

    @Test
    public void aServerAccompanimentIsDownloadedThenOpensTheRecordingScreen() throws Exception {
        java.io.File wav = com.xiaomi.kge.KgeTestFiles.wav(new java.io.File(RuntimeEnvironmentHolder.app().getCacheDir(), "dl.wav"), 1000);
        // The WAV bytes are served under an mp3 name; the length check below shows the download
        // stores them at full size.
        String url = StubServer.upload(java.nio.file.Files.readAllBytes(wav.toPath()), "dl.mp3", "audio/mp3");
        // music_url points the seeded song at the uploaded bytes, which makes it downloadable.
        StubServer.seed("music", "{\"id\":702,\"music_name\":\"Fetch Me\",\"singer_name\":\"Alpha Singer\",\"download_count\":999998,\"length\":1,\"music_url\":\"" + url + "\"}");
        ChooseAccompanyActivity activity = Robolectric.buildActivity(ChooseAccompanyActivity.class).setup().get();
        activity.findViewById(IdRes.tabLocalAccompany).performClick();
        View row = null;
        // The lookup sits in the loop body, so it runs after each idle.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && row == null; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            row = row(activity.getWindow().getDecorView(), "Fetch Me");
        }
        assertEquals("a song not yet downloaded offers only its download", 1, actions(row));
        // The user taps the row's Download button.
        View download = MyLibraryActivityTest.row(listOf(activity.getWindow().getDecorView(), "Fetch Me"), "Fetch Me").findViewById(IdRes.download_button);
        // The button comes from the attached list, not a freshly bound row, so it has a real place
        // in the window; a down and an up at its center go through the decor view's touch dispatch
        // the way a finger tap would.
        int[] at = new int[2];
        download.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + download.getWidth() / 2f, at[1] + download.getHeight() / 2f, 0));
        }

        java.io.File song = new java.io.File(com.xiaomi.kge.lyrics.MusicStorage.musicPath(702, "Fetch Me"));
        // Waits up to 20 s for the file to appear at the path MusicStorage derives from id 702 and
        // the song name.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !song.exists(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("downloaded to " + song, song.exists());
        assertEquals(wav.length(), song.length());
        // One more idle runs the main-thread work queued as the download ended, before the row is
        // bound again and tapped.
        shadowOf(Looper.getMainLooper()).idle();
        row(activity.getWindow().getDecorView(), "Fetch Me").performClick();
        android.content.Intent sing = shadowOf(activity).getNextStartedActivity();
        assertEquals(KMusicActivity.class.getName(), sing.getComponent().getClassName());
        // The recording screen gets the song's id, 702, as a long extra.
        assertEquals(702L, sing.getLongExtra("music_id", 0));
    }

    @Test
    public void hotTabListsTheServersHotListAndCustomTabAnUploadedAccompaniment() throws Exception {
        StubServer.seed("music", "{\"id\":704,\"music_name\":\"Kt Hot One\",\"singer_name\":\"Kt Singer\",\"download_count\":999997,\"length\":1000}");
        ChooseAccompanyActivity activity = Robolectric.buildActivity(ChooseAccompanyActivity.class).setup().get();
        // The custom tab is opened first, then the local tab, which is where the hot song is
        // expected.
        activity.findViewById(IdRes.tabCustomAccompany).performClick();
        activity.findViewById(IdRes.tabLocalAccompany).performClick();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && row(activity.getWindow().getDecorView(), "Kt Hot One") == null; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the hot tab lists it", row(activity.getWindow().getDecorView(), "Kt Hot One") != null);

        // The upload screen's result comes back through my library, as UploadCustomAccompanyActivityTest makes it.
        com.xiaomi.channel.common.listing.data.MusicItem mine = new com.xiaomi.channel.common.listing.data.MusicItem();
        // A WAV of length 3000 from KgeTestFiles is put in external storage under an mp3 name to
        // stand as the uploaded file.
        mine.filePath = com.xiaomi.kge.KgeTestFiles.wav(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Backings/Kt Mine.mp3"), 3000).getPath();
        mine.musicName = "Kt Mine";
        mine.singerName = "Me";
        // openMyLibrary starts a screen for result; that intent is then answered with resultOk and
        // the item as uploaded_accompany_file_info.
        activity.openMyLibrary();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), UploadCustomAccompanyActivity.resultOk,
                new android.content.Intent().putExtra("uploaded_accompany_file_info", mine));
        waitFor(activity, "Kt Mine");
        assertTrue("the custom tab lists it", shows(activity.getWindow().getDecorView(), "Kt Mine"));
        // It is shared to the server, and the toast says so.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Upload done: Kt Mine", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The shown list that holds the accompaniment with this name. */
    static ListView listOf(View v, String name) {
        // A ListView is returned only if row finds the name in it, which also requires the list to
        // be shown; otherwise children are searched depth-first and the first match wins.
        if (v instanceof ListView && row(v, name) != null) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listOf(((ViewGroup) v).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /** The list row (as its adapter binds it) of the accompaniment with this name, on or off screen. */
    static View row(View v, String name) {
        // Only shown lists are searched, so songs in a hidden tab stay unfound until that tab is
        // opened.
        if (v instanceof ListView && v.isShown()) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // Items are read as cursors with a music_name column; a CursorAdapter's getItem
                // returns the cursor moved to that position, and items of any other kind are
                // skipped.
                if (item instanceof Cursor && ((Cursor) item).getColumnIndex("music_name") >= 0
                        && name.equals(((Cursor) item).getString(((Cursor) item).getColumnIndex("music_name")))) {
                    // Binding with no view to reuse yields a new row for that position even when
                    // it is scrolled off screen.
                    return list.getAdapter().getView(i, null, list);
                }
            }
        }
        // Lists nested deeper and other containers are searched depth-first.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }
}
