/*
 * Opens the custom accompaniment file picker from search, but only when NetworkUtils reports
 * storage neither unavailable nor busy. Otherwise a short unavailable toast appears. Unlike the
 * no-accompaniment listener, a blocked tap is not logged.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.NetworkUtils;

class SearchSelectAccompanyClickListener implements android.view.View.OnClickListener {
    /**
     * Supplies the activity used for logging, the intent, the launch and the toast.
     */
    final AccompanySelectHelper holder;

    SearchSelectAccompanyClickListener(AccompanySelectHelper accompanyselecthelper) {
        holder = accompanyselecthelper;
    }

    @Override
    public void onClick(View view) {
        // The picker opens only when the network is neither unavailable nor busy. Otherwise a
        // short toast is shown.
        if (!NetworkUtils.isStorageUnavailable() && !NetworkUtils.isStorageBusy()) {
            // Logged only when the picker actually opens.
            KgeManager.getCallback().onUpdate(holder.activity, "and_kge_search_selected");
            // An explicit intent with the helper's activity as context, so the picker's result
            // goes back to that same activity.
            Intent intent = new Intent(holder.activity, com.xiaomi.channel.common.kge.ui.UserCustomAccompanySelectorActivity
                    .class);
            // onActivityResult reacts only when this same request code comes back.
            holder.activity.startActivityForResult(intent, UserCustomAccompanySelectorActivity.lrcFileRequestCode);
            return;
        } else {
            Toast.makeText(holder.activity, StringIds.unavailableToast, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
