/*
 * Drives the whole GIF flow through the shared GifRecordState singleton. The recorder collects
 * three preview frames, the grid screen unchecks one, the preview screen starts encoding, and the
 * written file is decoded to check that only the two selected frames were kept. Each screen is
 * built on its own, so every intent started for result is taken from the shadow and its result is
 * fed back by hand, innermost screen first.
 */
package com.xiaomi.channel.common.controls.gif_record;

import static com.xiaomi.channel.common.controls.HDAvatarViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.controls.ImageViewer.FrameSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifRecorderTest {

    /**
     * Sends a single event at (1, 1) with no meta state; one call with ACTION_DOWN and a later one
     * with ACTION_UP make a press and a release.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /**
     * Fails unless the screen has finished with RESULT_OK, then returns the intent it set as its
     * result.
     */
    private static Intent resultOf(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void recordPickPreviewAndEncodeAGif() throws Exception {
        GifRecordState state = GifRecordState.getInstance();
        // The state is a process-wide singleton, so frames and settings left by an earlier test
        // are cleared before this test sets its own.
        state.reset();
        state.frameDelay = 50;
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.gif");
        state.outputPath = gif.getPath();

        XMGIFRecorderActivity recorder = Robolectric.buildActivity(XMGIFRecorderActivity.class).setup().get();
        Camera.Size size = recorder.camera.getParameters().getPreviewSize();
        touch(recorder.findViewById(IdRes.gif_record_button), MotionEvent.ACTION_DOWN);
        for (int shade = 40; shade <= 200; shade += 80) {
            // A YUV 4:2:0 buffer: a width×height luma plane set to the shade, then the half-size
            // chroma data set to 128, which is neutral, giving a flat gray frame.
            byte[] yuv = new byte[size.width * size.height * 3 / 2];
            Arrays.fill(yuv, 0, size.width * size.height, (byte) shade);
            Arrays.fill(yuv, size.width * size.height, yuv.length, (byte) 128);
            shadowOf(recorder.camera).invokePreviewCallback(yuv);
            // Shades 40, 120 and 200 give 1, 2 and 3, the frame count expected once this frame is
            // stored.
            int expected = (shade - 40) / 80 + 1;
            waitFor(() -> state.frames.size() == expected);
            // Waits past the 50 ms frameDelay set above before the next frame is fed.
            Thread.sleep(60);
        }
        touch(recorder.findViewById(IdRes.gif_record_button), MotionEvent.ACTION_UP);
        Intent grid = shadowOf(recorder).getNextStartedActivityForResult().intent;

        // visible() attaches and lays out the grid, which getChildAt needs before it can return
        // the cells.
        GIFManagementGridActivity manage = Robolectric.buildActivity(GIFManagementGridActivity.class, grid).setup().visible().get();
        GridView frames = (GridView) manage.findViewById(IdRes.gif_frame_grid);
        assertEquals(3, frames.getAdapter().getCount());
        frames.getChildAt(1).findViewById(IdRes.frameCheck).performClick();
        // Tapping the check of the second cell leaves two of the three frames selected.
        assertEquals(2, state.selectedCount);
        manage.findViewById(IdRes.gif_preview_button).performClick();
        Intent previewIntent = shadowOf(manage).getNextStartedActivityForResult().intent;

        GIFPreviewActivity preview = Robolectric.buildActivity(GIFPreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(IdRes.gif_encode_button).performClick();
        Intent encodeIntent = shadowOf(preview).getNextStartedActivityForResult().intent;
        GIFEncodingActivity encoding = Robolectric.buildActivity(GIFEncodingActivity.class, encodeIntent).setup().get();
        waitFor(encoding::isFinishing);

        // Results go back from the innermost screen outward, each to the intent that started it,
        // so each screen carries the chain on as a real result would.
        shadowOf(preview).receiveResult(encodeIntent, Activity.RESULT_OK, null);
        shadowOf(manage).receiveResult(previewIntent, Activity.RESULT_OK, null);
        resultOf(manage);
        shadowOf(recorder).receiveResult(grid, Activity.RESULT_OK, null);
        assertEquals(gif.getPath(), resultOf(recorder).getStringExtra("gif_path"));

        FrameSet decoded = new FrameSet();
        assertEquals(0, decoded.read(new FileInputStream(gif)));
        // Only the two selected frames are written, and their differing pixels show that two
        // different shades survived encoding.
        assertEquals(2, decoded.getDecodedCount());
        assertEquals(state.width, decoded.getBitmap(0).getWidth());
        assertTrue(decoded.getBitmap(0).getPixel(10, 10) != decoded.getBitmap(1).getPixel(10, 10));
    }
}
