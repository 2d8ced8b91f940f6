/*
 * Click handler for the cancel button. It cancels the download registered under the same key
 * string startDownload uses, then shows the prompt layout and hides the progress layout.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.channel.common.data.AppState;

final class LayoutToggleListener implements View.OnClickListener {
    final LinearLayout mainLayout;
    final LinearLayout downloadLayout;

    LayoutToggleListener(LinearLayout mainLayout, LinearLayout downloadLayout) {
        this.mainLayout = mainLayout;
        this.downloadLayout = downloadLayout;
    }

    @Override
    public void onClick(View view) {
        AppState.networkManager.cancel("!@#$%^&!@#$%^");
        mainLayout.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
    }
}
