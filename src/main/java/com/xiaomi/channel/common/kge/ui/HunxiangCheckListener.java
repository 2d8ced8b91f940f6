/*
 * Applies the checkbox state to the player's setShuffle and remembers it in the
 * pref_kge_use_hunxiang preference.
 */
package com.xiaomi.channel.common.kge.ui;

import android.os.RemoteException;
import android.widget.CompoundButton;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

class HunxiangCheckListener implements CompoundButton.OnCheckedChangeListener {
    final KMusicActivity activity;

    HunxiangCheckListener(KMusicActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The preference is saved before the remote call, so it keeps the choice even when
        // setShuffle throws RemoteException, which is only logged.
        PreferenceUtils.putBoolean(this.activity.context, "pref_kge_use_hunxiang", checked);

        try {
            this.activity.player.setShuffle(checked);
        }
        catch(RemoteException e) {
            LogUtils.error(e);
        }
    }
}
