package com.xiaomi.channel.common.kge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.database.Cursor;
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

    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static void waitFor(android.app.Activity a, String text) throws Exception {
        for (int i = 0; i < 200 && !shows(a.getWindow().getDecorView(), text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void popularNewAndSingerTabsListTheServersData() throws Exception {
        ChooseAccompanyActivity activity = Robolectric.buildActivity(ChooseAccompanyActivity.class).setup().get();
        activity.findViewById(IdRes.tabPopularAccompany).performClick();
        waitFor(activity, "Hot Tune");
        assertTrue(shows(activity.getWindow().getDecorView(), "Hot Tune"));
        activity.findViewById(IdRes.tabNewAccompany).performClick();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && row(activity.getWindow().getDecorView(), "Hot Tune") == null; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the new tab lists it", row(activity.getWindow().getDecorView(), "Hot Tune") != null);
        activity.findViewById(IdRes.tabArtistAccompany).performClick();
        waitFor(activity, "Alpha Singer");
        assertTrue(shows(activity.getWindow().getDecorView(), "Alpha Singer"));
    }

    @Test
    public void aServerAccompanimentIsDownloadedThenOpensTheRecordingScreen() throws Exception {
        java.io.File wav = com.xiaomi.kge.KgeTestFiles.wav(new java.io.File(RuntimeEnvironmentHolder.app().getCacheDir(), "dl.wav"), 1000);
        String url = StubServer.upload(java.nio.file.Files.readAllBytes(wav.toPath()), "dl.mp3", "audio/mp3");
        StubServer.seed("music", "{\"id\":702,\"music_name\":\"Fetch Me\",\"singer_name\":\"Alpha Singer\",\"download_count\":999998,\"length\":1,\"music_url\":\"" + url + "\"}");
        ChooseAccompanyActivity activity = Robolectric.buildActivity(ChooseAccompanyActivity.class).setup().get();
        activity.findViewById(IdRes.tabPopularAccompany).performClick();
        View row = null;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && row == null; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            row = row(activity.getWindow().getDecorView(), "Fetch Me");
        }
        row.performClick();

        java.io.File song = new java.io.File(com.xiaomi.kge.lyrics.MusicStorage.musicPath(702, "Fetch Me"));
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !song.exists(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("downloaded to " + song, song.exists());
        assertEquals(wav.length(), song.length());
        shadowOf(Looper.getMainLooper()).idle();
        row(activity.getWindow().getDecorView(), "Fetch Me").performClick();
        android.content.Intent sing = shadowOf(activity).getNextStartedActivity();
        assertEquals(KMusicActivity.class.getName(), sing.getComponent().getClassName());
        assertEquals(702L, sing.getLongExtra("music_id", 0));
    }

    @Test
    public void hotTabListsTheServersHotListAndCustomTabAnUploadedAccompaniment() throws Exception {
        StubServer.seed("music", "{\"id\":704,\"music_name\":\"Kt Hot One\",\"singer_name\":\"Kt Singer\",\"download_count\":999997,\"length\":1000}");
        ChooseAccompanyActivity activity = Robolectric.buildActivity(ChooseAccompanyActivity.class).setup().get();
        activity.findViewById(IdRes.tabCustomAccompany).performClick();
        activity.findViewById(IdRes.tabLocalAccompany).performClick();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && row(activity.getWindow().getDecorView(), "Kt Hot One") == null; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the hot tab lists it", row(activity.getWindow().getDecorView(), "Kt Hot One") != null);

        // The upload screen's result comes back through my library, as UploadCustomAccompanyActivityTest makes it.
        com.xiaomi.channel.common.listing.data.MusicItem mine = new com.xiaomi.channel.common.listing.data.MusicItem();
        mine.filePath = com.xiaomi.kge.KgeTestFiles.wav(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Backings/Kt Mine.mp3"), 3000).getPath();
        mine.musicName = "Kt Mine";
        mine.singerName = "Me";
        activity.openMyLibrary();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), UploadCustomAccompanyActivity.resultOk,
                new android.content.Intent().putExtra("uploaded_accompany_file_info", mine));
        waitFor(activity, "Kt Mine");
        assertTrue("the custom tab lists it", shows(activity.getWindow().getDecorView(), "Kt Mine"));
    }

    /** The list row (as its adapter binds it) of the accompaniment with this name, on or off screen. */
    static View row(View v, String name) {
        if (v instanceof ListView && v.isShown()) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof Cursor && ((Cursor) item).getColumnIndex("music_name") >= 0
                        && name.equals(((Cursor) item).getString(((Cursor) item).getColumnIndex("music_name")))) {
                    return list.getAdapter().getView(i, null, list);
                }
            }
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }
}
