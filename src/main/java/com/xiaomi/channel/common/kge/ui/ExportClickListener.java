/*
 * Checks storage first and the network second, and shows a centred short toast for the first check
 * that fails. Only when both pass does it return the encoded file path in an Intent and finish.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.NetworkUtils;

/**
 * when user click the export button, we hand the encoded file path back to the caller
 *
 */
class ExportClickListener implements View.OnClickListener {
    final SongPublishActivity activity;

    ExportClickListener(SongPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Storage is tested before the network, so a busy or missing storage shows busyTip even
        // when the network is also down.
        if(NetworkUtils.isStorageBusy() || NetworkUtils.isStorageUnavailable()){
            Toast toast = Toast.makeText(activity, StringIds.busyTip, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if(!NetworkUtils.isNetworkAvailable(activity)) {
            Toast toast = Toast.makeText(activity, StringIds.networkUnavailableTip, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Intent intent = new Intent();
            // The caller reads the path back under the "extra_encoded_filepath" key. The result
            // code sent with it is resultCancel.
            intent.putExtra("extra_encoded_filepath", activity.filePath);
            activity.setResult(SongPublishActivity.resultCancel, intent);
            activity.finish();
        }

    }
}
