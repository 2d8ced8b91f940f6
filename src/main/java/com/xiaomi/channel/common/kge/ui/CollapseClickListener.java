/*
 * Handles the cancel button of the multi-select bar: it leaves multi-select mode without deleting
 * anything, resets the list's bottom margin to zero and hides the bar.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

class CollapseClickListener implements View.OnClickListener {
    final LinearLayout layout;
    final android.widget.FrameLayout.LayoutParams params;
    final MusicListPanel panel;

    CollapseClickListener(MusicListPanel musicListPanel, FrameLayout.LayoutParams lp,
            LinearLayout linearLayout) {
        this.panel = musicListPanel;
        params = lp;
        layout = linearLayout;
    }

    @Override
    public void onClick(View paramAnonymousView) {
        panel.adapter.setMultiSelectMode(false);
        params.setMargins(0, 0, 0, 0);
        panel.listView.setLayoutParams(this.params);
        // The redraw makes the rows rebind now that multi-select mode is off.
        panel.adapter.notifyDataSetChanged();
        layout.setVisibility(View.GONE);
    }
}
