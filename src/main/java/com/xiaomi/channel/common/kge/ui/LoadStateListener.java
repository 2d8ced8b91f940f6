/*
 * Handles the result of a page fetch: it hides the no-more view only when the fetch succeeded and
 * the adapter's cursor has at least one row, and shows it in every other case.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class LoadStateListener implements ResultListener {
    final MusicListPanel panel;

    LoadStateListener(MusicListPanel musicListPanel) {
        panel = musicListPanel;
    }

    @Override
    public void onResult(boolean paramAnonymousBoolean,
            final LoadState paramAnonymousLoadState) {
        if (paramAnonymousBoolean
                && (panel.adapter.getCursor().getCount() > 0))
            panel.noMoreView.setVisibility(View.GONE);
        else
            panel.noMoreView.setVisibility(View.VISIBLE);
    }
}
