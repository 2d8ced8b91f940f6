/*
 * Drives playback from the minimal detail view in the same way as the middle view: it finds or
 * creates and binds the song's session, then branches on the notification's status. It differs in
 * which branches notify a callback, since only a fresh start calls detailCallback.play. The
 * Started and Paused branches tell no callback.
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
 * when user clicks the play button on the detail view, we pause, resume or start the song
 *
 */
class MinimalPlayClickListener implements View.OnClickListener {

    final SongMinimalDetailView view;

    MinimalPlayClickListener(SongMinimalDetailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        try {
            // With no session for this accompaniment id and song, one is built from songInfo and
            // bound before its status is checked.
            SongSession session = (SongSession) SongSession.find(view.accompanyId, view.songInfo);
            if (session == null) {
                MusicPlayer player = new MusicPlayer(view.getContext());
                LyricTrack lyricTrack = new LyricTrack();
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
                view.bind(session);
            }

            // For a Started status it only turns looping on and calls nothing else.
            if (session.showNotification().getStatus() == PlayState.Started) {
                session.showNotification().setLooping(true);
            } else if (session.showNotification().getStatus() == PlayState.Paused) {
                // The storage check guards both closing a paused session and starting a new play.
                // When storage is busy, a toast is shown and nothing changes.
                if (NetworkUtils.isStorageBusy() || NetworkUtils.isStorageUnavailable()) {
                    Toast.makeText(view.getContext(), StringIds.busyTip, Toast.LENGTH_SHORT).show();
                } else {
                    session.showNotification().close();
                }
            } else {
                if (NetworkUtils.isStorageBusy() || NetworkUtils.isStorageUnavailable()) {
                    Toast.makeText(view.getContext(), StringIds.busyTip, Toast.LENGTH_SHORT).show();
                } else {
                    // The play count goes up only on this start path, so pausing or closing never
                    // counts as a play.
                    int times = view.songInfo.getPlayCount();
                    view.songInfo.setPlayCount(times + 1);
                    view.attachSong(session);
                    view.attachIntent(session);
                    session.showNotification().playTrack(view.songInfo);

                    if(view.detailCallback != null) {
                        view.detailCallback.play();
                    }
                }
            }

        } catch (SecurityException e) {
            // These exceptions are logged and swallowed, so a failed session creation or start
            // leaves the view unchanged.
            LogUtils.error(e);
        } catch (IOException e) {
            LogUtils.error(e);
        }
    }
}
