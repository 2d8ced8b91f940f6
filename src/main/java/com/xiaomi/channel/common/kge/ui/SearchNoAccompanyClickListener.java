/*
 * Handles the no-accompaniment option in search. It logs the tap, then opens the helper's input
 * dialog if NetworkUtils reports storage neither unavailable nor busy, and otherwise shows a short
 * unavailable toast.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.NetworkUtils;

class SearchNoAccompanyClickListener implements android.view.View.OnClickListener {
    final AccompanySelectHelper holder;

    SearchNoAccompanyClickListener(AccompanySelectHelper accompanyselecthelper) {
        holder = accompanyselecthelper;
    }

    @Override
    public void onClick(View view) {
        // Logged before the network check, so the tap is recorded even when the toast is shown
        // instead.
        KgeManager.getCallback().onUpdate(holder.activity, "and_kge_search_noacc");
        // Both checks must pass. isStorageUnavailable runs first and skips isStorageBusy when it
        // is true.
        if (!NetworkUtils.isStorageUnavailable() && !NetworkUtils.isStorageBusy()) {
            // The name dialog opens only when the network is neither unavailable nor busy.
            holder.showInputDialog();
            return;
        } else {
            // Both branches return at once, so nothing else runs after the dialog or the toast.
            Toast.makeText(holder.activity, StringIds.unavailableToast, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
