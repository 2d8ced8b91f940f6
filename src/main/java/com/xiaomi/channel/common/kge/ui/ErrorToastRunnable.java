/*
 * Shows a long playback-failed toast and stops playback through the static
 * KMusicActivity.instance, which must be set when this runs.
 */
package com.xiaomi.channel.common.kge.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;

final class ErrorToastRunnable implements Runnable {
    ErrorToastRunnable() {
        super();
    }

    @Override
    public void run() {
        Toast.makeText(KMusicActivity.instance.getApplicationContext(), StringIds.play_failed, Toast.LENGTH_LONG).show();
        KMusicActivity.instance.stopPlayback();
    }
}
