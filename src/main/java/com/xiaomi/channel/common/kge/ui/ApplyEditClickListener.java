/*
 * Handles the apply button of the multi-select bar: it clears the list's bottom margin that made
 * room for the bar, deletes the checked rows through the panel, then hides the bar.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

class ApplyEditClickListener implements View.OnClickListener {
    final LinearLayout layout;
    final android.widget.FrameLayout.LayoutParams params;
    final MusicListPanel panel;

    ApplyEditClickListener(MusicListPanel musicListPanel, FrameLayout.LayoutParams lp,
            LinearLayout linearLayout) {
        this.panel = musicListPanel;
        params = lp;
        layout = linearLayout;
    }

    @Override
    public void onClick(View paramAnonymousView) {
        // This is the LayoutParams object that showLoadingPanel gave a bottom margin; zeroing and
        // re-applying it lets the list fill the space again.
        params.setMargins(0, 0, 0, 0);
        panel.listView.setLayoutParams(this.params);
        panel.deleteSelected();
        layout.setVisibility(View.GONE);
    }
}
