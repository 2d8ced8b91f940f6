/*
 * Click handler for the upload-accompaniment screen's select button. When NetworkUtils reports
 * storage busy or unavailable, it shows a short toast. Otherwise it opens
 * UserCustomAccompanySelectorActivity for a result, with extra_purpose set to 1.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.NetworkUtils;

class UploadSelectAccompanyClickListener implements View.OnClickListener {
    final UploadCustomAccompanyActivity activity;

    UploadSelectAccompanyClickListener(UploadCustomAccompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {


        // When busy or occupied, only a toast shows and no selector opens.
        if(NetworkUtils.isStorageBusy() || NetworkUtils.isStorageUnavailable()){
            // Either check alone is enough to block the selector.
            Toast.makeText(activity, StringIds.busyTip, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, UserCustomAccompanySelectorActivity.class);
            // The reply comes back under lrcFileRequestCode, so this activity's result handling
            // must check that code.
            intent.putExtra("extra_purpose", 1);
            activity.startActivityForResult(intent, UserCustomAccompanySelectorActivity.lrcFileRequestCode);
        }
    }
}
