/*
 * Click handler that runs a fixed command through AppState.networkManager. Only when execute
 * reports success does it show a toast, reset the owning task's panel hint text and attach the
 * hint click handler again.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.data.AppState;

class ClearClickListener implements View.OnClickListener {
    final LoadTrackTask owner;

    ClearClickListener(LoadTrackTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (AppState.networkManager.execute("!@#$%^&!@#$%^")) {
            Toast.makeText(owner.panel.getContext(), StringRes.action_done,
                    Toast.LENGTH_SHORT).show();
            owner.panel.hintView.setText(StringRes.panel_hint_text);
            owner.panel.attachHintClick();
        }
    }
}
