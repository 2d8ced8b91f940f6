/*
 * Tests the hand-writing screen through its concrete HandWriteActivity. It covers drawing over a
 * loaded picture and saving a JPEG, and editing a caption that two button clicks clear and restore
 * before it is saved as a PNG. It also checks that back with an unsaved caption prompts before
 * leaving. A successful save finishes the activity with RESULT_OK and the output path under
 * EXTRA_PATH_KEY, which savedFile reads back. Controls are reached by their IdRes ids and clicked
 * as a user would.
 */
package com.xiaomi.channel.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.topic.ui.HandWriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandWriteTest {
    /**
     * Fails unless the activity is finishing with RESULT_OK, then turns the path extra of its
     * result intent into a File.
     */
    private static File savedFile(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return new File(shadowOf(activity).getResultIntent().getStringExtra(AbstractHandWriteActivity.EXTRA_PATH_KEY));
    }

    @Test
    public void drawOnAPictureAndSaveIt() throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2196F3);
        File input = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // ext_img_path points the screen at the PNG just written to the cache directory.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandWriteActivity.class).putExtra("ext_img_path", input.getPath());
        AbstractHandWriteActivity activity = Robolectric.buildActivity(HandWriteActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With a picture given, the screen is expected to open in mode 1 with M disabled, because
        // nothing has been drawn yet.
        assertEquals(1, activity.currentMode);
        assertFalse(activity.findViewById(IdRes.M).isEnabled());

        long t = SystemClock.uptimeMillis();
        GraffitiView view = activity.graffitiView;
        // One stroke from (20,20) through (120,90) to (150,120). Once it is drawn, M is expected
        // to be enabled.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 120, 0));
        assertTrue(activity.findViewById(IdRes.M).isEnabled());

        activity.findViewById(IdRes.M).performClick();
        File saved = savedFile(activity);
        // A drawing over a picture is expected to be saved as .jpg, unlike the caption-only case
        // below, which gives .png.
        assertTrue(saved.getName().endsWith(".jpg"));
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).getWidth() > 0);
    }

    @Test
    public void writeACaptionEraseUndoAndSaveIt() {
        // No extras, so there is no picture. Clicking cv is expected to switch to mode 0, where
        // the caption text is used.
        AbstractHandWriteActivity activity = Robolectric.buildActivity(HandWriteActivity.class).setup().visible().get();
        activity.findViewById(IdRes.cv).performClick();
        assertEquals(0, activity.currentMode);
        activity.captionEditText.setText("hello");
        activity.updateButtonStates();
        // The asserts expect bj to leave the caption empty and bH to bring the same text back.
        activity.findViewById(IdRes.bj).performClick();
        assertEquals("", activity.captionEditText.getText().toString());
        activity.findViewById(IdRes.bH).performClick();
        assertEquals("hello", activity.captionEditText.getText().toString());

        activity.findViewById(IdRes.M).performClick();
        File saved = savedFile(activity);
        assertTrue(saved.getName().endsWith(".png"));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void backWithAnUnsavedCaptionAsksBeforeLeaving() {
        AbstractHandWriteActivity activity = Robolectric.buildActivity(HandWriteActivity.class).setup().visible().get();
        activity.findViewById(IdRes.cv).performClick();
        activity.captionEditText.setText("hello");
        // Both halves of the back key press are dispatched, as a real key press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Instead of finishing, the screen is expected to show a dialog and stay open.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
