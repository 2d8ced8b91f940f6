package com.xiaomi.channel.common.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void holdToRecordThenPlayBackDescribeAndSend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File clip = new File(app.getCacheDir(), "clip.wav");
        Intent intent = new Intent(app, AudioRecordActivity.class).putExtra("audio_path", clip.getPath());
        AudioRecordActivity activity = Robolectric.buildActivity(AudioRecordActivity.class, intent).setup().get();
        View confirm = activity.findViewById(ViewIds.confirmButton);
        assertFalse(confirm.isEnabled());

        touch(activity.statusText, MotionEvent.ACTION_DOWN);
        waitFor(() -> activity.recorder.engine != null && activity.recorder.getDuration() > 1500);
        touch(activity.statusText, MotionEvent.ACTION_UP);
        waitFor(() -> activity.recorder.isIdle());
        assertTrue(confirm.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.recordedPanel).getVisibility());
        assertTrue(clip.length() > 1000);

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        activity.playLayout.performClick();
        waitFor(() -> AudioPlayer.getInstance(activity).isPlayingFile(clip.getAbsolutePath())
                && activity.findViewById(ViewIds.playProgress).getVisibility() == View.VISIBLE);

        activity.descEditText.performClick();
        activity.inputEditText.setText("my voice");
        activity.inputSendButton.performClick();
        confirm.performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("my voice", result.getStringExtra("desc_msg"));
        assertTrue(result.getLongExtra("audio_len", 0) > 1500);
    }
}
