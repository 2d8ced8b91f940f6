/*
 * When its view is clicked, starts UserCustomAccompanySelectorActivity for a result from the bound
 * upload activity, under lrcFileRequestCode.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Intent;
import android.view.View;

/**
 * The upload button opens the file picker; its choice comes back in onActivityResult.
 */
class MessagePullRefreshListener implements View.OnClickListener {
    /**
     * Used both as the intent's context and as the activity that receives the picker's result.
     */
    final UploadCustomAccompanyActivity activity;

    MessagePullRefreshListener(UploadCustomAccompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, UserCustomAccompanySelectorActivity.class),
                UserCustomAccompanySelectorActivity.lrcFileRequestCode);
    }
}
