/*
 * Runnable run on the UI thread after a successful unzip that switches the owner's dialog from the
 * download panels to the smiley grid. It refreshes the grid adapter, hides both the prompt and
 * progress panels, and resets the smiley panel's height from a portrait or landscape dimension.
 */
package com.xiaomi.channel.common.smiley;

import android.content.res.Configuration;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.xiaomi.channel.common.DimenIds;
import com.xiaomi.channel.common.IdRes;

class RefreshSmileyPanel implements Runnable {
    final SmileyDownloadCallback owner;

    RefreshSmileyPanel(SmileyDownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The callback can be built without a dialog, and then there is nothing to update.
        if (owner.dialog == null) {
            return;
        }

        LinearLayout progressPanel = (LinearLayout) owner.dialog.findViewById(IdRes.downloadProgressPanel);
        LinearLayout startPanel = (LinearLayout) owner.dialog.findViewById(IdRes.downloadPromptPanel);

        GridView grid = (GridView) owner.dialog.findViewById(IdRes.smileyGrid);
        ((SmileyDialogGridAdapter) grid.getAdapter()).refresh();

        startPanel.setVisibility(View.GONE);
        progressPanel.setVisibility(View.GONE);

        LinearLayout pager = (LinearLayout) owner.dialog.findViewById(IdRes.smileyPanel);
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) pager.getLayoutParams();

        if (owner.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layout.height = (int) owner.context.getResources().getDimension(DimenIds.portraitPanelHeight);
        } else {
            layout.height = (int) owner.context.getResources().getDimension(DimenIds.landscapePanelHeight);
        }

        // Setting the params back is what makes the new height take effect.
        pager.setLayoutParams(layout);
    }
}
