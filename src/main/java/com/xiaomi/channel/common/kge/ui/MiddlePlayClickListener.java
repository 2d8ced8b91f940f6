/*
 * Plays a song from the middle detail view. It looks up the SongSession for the view's
 * accompaniment id and song, and if there is none it builds a player and a lyric track from the
 * song's fields, creates the session and binds it to the view. It then branches on the status
 * reported by showNotification() and tells actionCallback the matching play, pause or stop.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.lyrics.LyricTrack;
import com.xiaomi.kge.playback.MusicPlayer;
import com.xiaomi.kge.playback.SongSession;

import java.io.IOException;

/**
 * When user clicks the play ui on the detail view, we pause, resume or start the song
 * and tell the view's callback about it. A session is created and bound first if there is none.
 */
class MiddlePlayClickListener implements View.OnClickListener {

    final SongMiddleDetailView view;

    MiddlePlayClickListener(SongMiddleDetailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        try {
            // A null result means this song has no session yet, so the branch below creates one
            // before any status is read.
            SongSession session = (SongSession) SongSession.find(view.accompanyId, view.songInfo);
            if (session == null) {
                MusicPlayer player = new MusicPlayer(view.getContext());
                LyricTrack lyricTrack = new LyricTrack();
                // The lyric track is filled from the same songInfo the session gets. The last
                // argument is false.
                lyricTrack.setData(
                        view.songInfo.getId(),
                        view.songInfo.getType(),
                        view.songInfo.getMusicId(),
                        view.songInfo.getMusicName(),
                        view.songInfo.getSingerName(),
                        view.songInfo.getLrcUrl(),
                        view.songInfo.getDuration(),
                        false);
                session = SongSession.create(
                        view.getContext().getApplicationContext(),
                        view.accompanyId,
                        player,
                        lyricTrack,
                        view.songInfo,
                        view.launchIntent);
                // The new session is bound to the view so that later clicks can find it through
                // SongSession.find.
                view.bind(session);
            }

            // For a Started status it turns looping on and reports pause to the callback.
            if (session.showNotification().getStatus() == PlayState.Started) {
                session.showNotification().setLooping(true);

                if (view.actionCallback != null) {
                    view.actionCallback.pause();
                }

            } else if (session.showNotification().getStatus() == PlayState.Paused) {
                // For a Paused status it closes the notification and reports stop, unless storage
                // is busy or unavailable, in which case only a toast is shown.
                if (NetworkUtils.isStorageBusy() || NetworkUtils.isStorageUnavailable()) {
                    Toast.makeText(view.getContext(), StringIds.busyTip, Toast.LENGTH_SHORT).show();
                } else {
                    session.showNotification().close();
                    if (view.actionCallback != null) {
                        view.actionCallback.stop();
                    }
                }
            } else {
                //not playing yet, so start the song from the beginning
                if (NetworkUtils.isStorageBusy() || NetworkUtils.isStorageUnavailable()) {
                    Toast.makeText(view.getContext(), StringIds.busyTip, Toast.LENGTH_SHORT).show();
                } else {
                    // Each fresh start raises the play count by one, so a count of 3 becomes 4
                    // before attachSong and playTrack run.
                    int times = view.songInfo.getPlayCount();
                    view.songInfo.setPlayCount(times + 1);
                    view.attachSong(session);
                    view.attachIntent(session);
                    session.showNotification().playTrack(view.songInfo);

                    if (view.actionCallback != null) {
                        view.actionCallback.play();
                    }
                }
            }
        } catch (SecurityException e) {
            // Security and I/O failures are only logged. The click then has no effect and the
            // callback is not told.
            LogUtils.error(e);
        } catch (IOException e) {
            LogUtils.error(e);
        }

    }
}
