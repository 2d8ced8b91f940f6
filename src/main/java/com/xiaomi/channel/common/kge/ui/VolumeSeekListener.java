/*
 * Connects the accompaniment volume seek bar to the player: every progress change is applied at
 * once, while the final value is reported and saved only when the user lets go.
 */
package com.xiaomi.channel.common.kge.ui;

import android.os.RemoteException;
import android.widget.SeekBar;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final KMusicActivity activity;

    VolumeSeekListener(KMusicActivity kMusicActivity) {
        super();
        this.activity = kMusicActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // Progress is divided by 100, so 80 becomes a multiplier of 0.8; since fromUser is
            // ignored, changes not made by the user are applied as well.
            this.activity.player.setPlaybackRate(((double)progress) / 100);
            LogUtils.debug("multiplier accompany = " + (((double)progress) / 100));
        }
        catch (RemoteException e) {
            LogUtils.error(e);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        KgeManager.getCallback().onUpdate(this.activity.context, "and_kge_acc_accVolume");
        // Saving here writes the preference once per drag instead of on every tick.
        PreferenceUtils.putInt(this.activity.context, "preference_accompany_volume", seekBar.getProgress());
    }
}
