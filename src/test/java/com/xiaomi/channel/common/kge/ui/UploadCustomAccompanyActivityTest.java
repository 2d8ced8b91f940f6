/*
 * Exercises the two file pickers against real files in Robolectric's external storage. The
 * accompaniment flow runs from the upload screen to the audio selector and back, ending with a
 * MusicItem; the lyrics picker returns a FileInfo for an .lrc file. Folder listings load
 * asynchronously, so rows are found by polling the view tree for their text while idling the main
 * looper. The upload screen only sees the selector's result when the test passes it on with
 * receiveResult, because Robolectric does not link the two activities itself.
 */
package com.xiaomi.channel.common.kge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.listing.data.FileInfo;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.kge.KgeTestFiles;
import com.xiaomi.kge.KgeTestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Picking a local audio file as a custom accompaniment, and a local .lrc file, from storage. */
@RunWith(RobolectricTestRunner.class)
public class UploadCustomAccompanyActivityTest {
    /**
     * Root of Robolectric's external storage, where the tests create the folders the pickers
     * browse.
     */
    private File storage;

    @Before
    public void setUp() {
        KgeTestSupport.init();
        storage = Environment.getExternalStorageDirectory();
    }

    /**
     * Searches the view tree depth-first for a TextView showing exactly text; on a hit it climbs
     * to the nearest ancestor with a click listener, which is the row to click. It returns null
     * when no view matches.
     */
    private static View row(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Polls for up to ten seconds, idling the main looper and sleeping 50 ms between searches. It
     * returns null on timeout, so a missing row fails as a NullPointerException at the caller's
     * performClick.
     */
    private static View waitForRow(Activity activity, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            View found = row(activity.getWindow().getDecorView(), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aPickedAudioFileIsHandedBackAsTheCustomAccompaniment() throws Exception {
        // Both files are written with .mp3 names; the one written with length 200 is small enough
        // to be left out of the listing, as checked below.
        File song = KgeTestFiles.wav(new File(storage, "Backings/My Backing.mp3"), 3000);
        KgeTestFiles.wav(new File(storage, "Backings/Tiny.mp3"), 200);

        UploadCustomAccompanyActivity upload = Robolectric.buildActivity(UploadCustomAccompanyActivity.class).setup().get();
        upload.findViewById(IdRes.upload_button).performClick();
        // The upload button starts the selector for a result; its intent is reused both to build
        // the selector and to deliver the result back.
        Intent pick = shadowOf(upload).getNextStartedActivity();
        assertEquals(UserCustomAccompanySelectorActivity.class.getName(), pick.getComponent().getClassName());

        UserCustomAccompanySelectorActivity selector = Robolectric.buildActivity(UserCustomAccompanySelectorActivity.class, pick).setup().get();
        // Switching to the file tab makes the storage folders, including Backings, appear as rows.
        selector.findViewById(IdRes.file_music_tab).performClick();
        waitForRow(selector, "Backings").performClick();
        // Files under 100 KB are not offered; the song's name comes from its file name.
        View choice = waitForRow(selector, "My Backing.mp3");
        assertNull(row(selector.getWindow().getDecorView(), "Tiny.mp3"));
        choice.performClick();

        // The edit dialog lets the user name the singer before the file is handed back.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(IdRes.singer_name_edit)).setText("Me");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(selector.isFinishing());
        // The selector answers with accompanyRequestCode as its result code, not RESULT_OK, and
        // the upload screen is fed that same code below.
        assertEquals(UserCustomAccompanySelectorActivity.accompanyRequestCode, shadowOf(selector).getResultCode());

        // Delivers the selector's code and intent as the result of the pick intent; the upload
        // screen then finishes with resultOk and passes the MusicItem on.
        shadowOf(upload).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertTrue(upload.isFinishing());
        assertEquals(UploadCustomAccompanyActivity.resultOk, shadowOf(upload).getResultCode());
        MusicItem picked = (MusicItem) shadowOf(upload).getResultIntent().getSerializableExtra("uploaded_accompany_file_info");
        assertEquals(song.getPath(), picked.filePath);
        // The music name is the file name without its extension, and the singer name is the text
        // typed into the dialog.
        assertEquals("My Backing", picked.musicName);
        assertEquals("Me", picked.singerName);
    }

    @Test
    public void theLyricsPickerOffersOnlyLrcFilesAndHandsBackTheChosenOne() throws Exception {
        File lrc = new File(storage, "Lyrics/song.lrc");
        lrc.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(lrc)) {
            out.write(KgeTestFiles.LRC.getBytes("UTF-8"));
        }
        // An empty .txt file beside the .lrc checks that only lyrics files are offered.
        new FileOutputStream(new File(storage, "Lyrics/notes.txt")).close();

        // The picker opens at the storage root, so the Lyrics folder is clicked before song.lrc
        // can appear.
        UserCustomLrcFileSelectorActivity picker = Robolectric.buildActivity(UserCustomLrcFileSelectorActivity.class).setup().get();
        waitForRow(picker, "Lyrics").performClick();
        View choice = waitForRow(picker, "song.lrc");
        assertNull(row(picker.getWindow().getDecorView(), "notes.txt"));
        choice.performClick();

        assertTrue(picker.isFinishing());
        // Unlike the accompaniment selector, the lyrics picker answers with the standard
        // RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        FileInfo picked = (FileInfo) shadowOf(picker).getResultIntent().getSerializableExtra("result_lrc_file_info");
        assertNotNull(picked);
        assertEquals(lrc.getPath(), picked.filePath);
    }
}
