/*
 * Exercises the voice player under Robolectric in three ways. A local clip registered with
 * ShadowMediaPlayer plays, and a ringing-call broadcast pauses it. Dragging the local play bar
 * moves the play position. A topic voice whose download is refused leaves the player stopped.
 * Refusals come from swapping the JVM-wide default ProxySelector so that chosen URL paths go to a
 * loopback proxy that refuses the connection. A finally block restores the original selector so
 * later tests connect directly.
 */
package com.xiaomi.topic.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;

import com.xiaomi.kge.PlayState;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.VoiceInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // The file only has to exist on disk, so 2000 zero bytes are enough. Its play length comes
        // from the MediaInfo registered for the same path: a duration of 3000 ms and no
        // preparation delay.
        File clip = new File(context.getCacheDir(), "clip.spx");
        Files.write(clip.toPath(), new byte[2000]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // The receiver is registered once per process; an earlier test's player left it on that test's application.
        ReflectionHelpers.setStaticField(TopicVoicePlayer.class, "callReceiver", null);
        TopicVoicePlayer player = new TopicVoicePlayer(context);
        player.playUrl(clip.getPath());
        // Idling the main looper runs the prepare and start callbacks the shadow player posts, so
        // the status is already Started when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayState.Started, player.getStatus());

        // The call state is set before the broadcast is sent, so whatever handles PHONE_STATE sees
        // a ringing call. The idle that follows delivers the broadcast.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        context.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayState.Paused, player.getStatus());
    }

    /** Dragging the play bar of a recorded clip while it plays moves the play position; the clip keeps its length. */
    @Test
    public void draggingTheLocalPlayBarMovesThePlayPosition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File clip = new File(context.getCacheDir(), "take.spx");
        Files.write(clip.toPath(), new byte[2000]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ReflectionHelpers.setStaticField(TopicVoicePlayer.class, "callReceiver", null);
        // Inflating the layout with a set-up Activity as context gives the bar its themed views.
        // The bar is then found by its id inside the inflated tree.
        LocalVoicePlayLayout bar = (LocalVoicePlayLayout) LayoutInflater.from(Robolectric.buildActivity(Activity.class).setup().get())
                .inflate(R.layout.float_input_activity, null).findViewById(R.id.orange_audio_player);
        bar.setAudio(clip.getPath(), 4);
        bar.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayState.Started, bar.player.getStatus());

        // On a SeekBar with the default max of 100, progress 50 on a 4000 ms clip is expected to
        // map to 2000 ms. setProgress does not call onStopTrackingTouch, so the test calls the
        // listener itself, as a finished drag would.
        bar.progressBar.setProgress(50);
        shadowOf(bar.progressBar).getOnSeekBarChangeListener().onStopTrackingTouch(bar.progressBar);
        assertEquals(4000, bar.player.getDuration());
        assertEquals(2000, bar.player.getPosition());
    }

    /** With the server out of reach the voice cannot be fetched: the player stops instead of playing a missing file. */
    @Test
    public void aVoiceThatCannotBeFetchedStopsThePlayer() throws Exception {
        // Every URL path starts with "/", so every request, including the voice info request, is
        // refused.
        assertAVoiceRefusedAtStops("/");
    }

    /** The same when only the voice file's own address refuses, after its info came. */
    @Test
    public void aVoiceWhoseFileCannotBeFetchedStopsThePlayer() throws Exception {
        // Only paths starting with "/getspeex.php" are refused; the info request still connects
        // directly.
        assertAVoiceRefusedAtStops("/getspeex.php");
    }

    /**
     * The path argument decides which requests fail: a URI whose path starts with it is sent
     * through the dead proxy, and any other URI gets NO_PROXY.
     */
    private static void assertAVoiceRefusedAtStops(final String path) throws Exception {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getPath().startsWith(path)
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
            }
            // Left empty, since the test only needs connections to fail and does no bookkeeping
            // when they do.
            @Override public void connectFailed(URI uri, SocketAddress sa, java.io.IOException e) { }
        });
        try {
            ReflectionHelpers.setStaticField(TopicVoicePlayer.class, "callReceiver", null);
            TopicVoicePlayer player = new TopicVoicePlayer(RuntimeEnvironment.getApplication());
            player.playTopic(new VoiceInfo("t", new JSONObject().put("resid", "offline1").put("mimeType", "audio/x-speex")));
            // Polls up to 300 times at 20 ms each, about 6 s, while the status stays Started. Each
            // idle runs callbacks the background fetch posted to the main thread. Any status other
            // than Stoped fails the assertion that follows.
            for (int i = 0; i < 300 && player.getStatus() == PlayState.Started; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(PlayState.Stoped, player.getStatus());
        } finally {
            // Restores the default selector even when the assertion throws, because the selector
            // is shared by the whole JVM.
            ProxySelector.setDefault(direct);
        }
    }
}
