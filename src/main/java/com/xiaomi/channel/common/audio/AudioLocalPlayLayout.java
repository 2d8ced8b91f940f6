/*
 * Frame layout that shows playback status for a local audio file and starts or stops the file
 * through the shared AudioPlayer. playAudio refuses to play during a call or while audio is busy,
 * showing a toast; otherwise it toggles the file. AudioRecordActivity feeds updateState the events
 * its AudioPlayListener receives, and updateState sets the play or stop icon and the progress bar
 * from each event's state.
 */
package com.xiaomi.channel.common.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;

public class AudioLocalPlayLayout extends FrameLayout {

    private ImageView statusIcon;
    private ProgressBar progressBar;

    public AudioLocalPlayLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateState(AudioEvent evt) {
        // Child views are looked up on every event rather than cached, so the layout must contain
        // ViewIds.playProgress and ViewIds.playStatusIcon.
        progressBar = (ProgressBar) findViewById(ViewIds.playProgress);
        statusIcon = (ImageView) findViewById(ViewIds.playStatusIcon);

        // show player status
        switch(evt.state) {
        case 0:
            statusIcon.setImageResource(DrawableIds.playIcon);
            progressBar.setVisibility(View.GONE);
            break;
        case 1:
            statusIcon.setImageResource(DrawableIds.playIcon);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            break;
        case 2:
            statusIcon.setImageResource(DrawableIds.stopIcon);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(false);
            break;
        case 3:
            statusIcon.setImageResource(DrawableIds.playIcon);
            progressBar.setVisibility(View.GONE);
            break;
        case 4:
            statusIcon.setImageResource(DrawableIds.stopIcon);
            // Progress is scaled to the bar's max: for example, max 100, position 3000 and
            // duration 12000 give 25. A zero duration leaves it at 0 instead of dividing by zero.
            int percent = 0;
            if (evt.duration != 0) {
                percent = progressBar.getMax() * evt.position / evt.duration;
            }
            progressBar.setProgress(percent);
            break;
        case 5:
            statusIcon.setImageResource(DrawableIds.playIcon);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            break;
        case 100:
            // State 100 only clears the busy flag and leaves the views as they are.
            NetworkUtils.setAudioBusy(false);
            break;
        default:
            break;
        }
    }

    public void playAudio(String audioPath, AudioPlayListener playerListener) {
        if (NetworkUtils.isInCall()) {
            Toast.makeText(getContext(), StringIds.inCallHint,
                    Toast.LENGTH_SHORT)
                    .show();
        } else if (NetworkUtils.isAudioBusy()) {
            Toast.makeText(getContext(), StringIds.audioBusyHint,
                    Toast.LENGTH_SHORT)
                    .show();
        } else {
            File audioFile = new File(audioPath);
            if (audioFile.isFile()) {
                AudioPlayer player = AudioPlayer.getInstance(getContext());

                // Tapping the file already playing stops it, and another playing file is stopped
                // before this one starts. A path that is not an existing file does nothing.
                if (player.isPlayingFile(audioFile.getAbsolutePath())) {
                    player.stop();
                } else if (player.isPlaying()){
                    player.stop();
                    player.play(audioFile, playerListener);
                } else {
                    player.play(audioFile, playerListener);
                }
            }
        }
    }

}
