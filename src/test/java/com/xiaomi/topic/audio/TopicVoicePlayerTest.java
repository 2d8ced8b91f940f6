package com.xiaomi.topic.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.xiaomi.kge.PlayState;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TopicVoicePlayerTest {

    @Test
    public void voiceClipPlaysAndARingingCallPausesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File clip = new File(context.getCacheDir(), "clip.spx");
        Files.write(clip.toPath(), new byte[2000]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // The receiver is registered once per process; an earlier test's player left it on that test's application.
        ReflectionHelpers.setStaticField(TopicVoicePlayer.class, "callReceiver", null);
        TopicVoicePlayer player = new TopicVoicePlayer(context);
        player.playUrl(clip.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayState.Started, player.getStatus());

        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        context.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayState.Paused, player.getStatus());
    }
}
