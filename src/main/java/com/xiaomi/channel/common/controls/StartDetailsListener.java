/*
 * Handles the OK button of the complete-details dialog. It starts CompleteDetailsInfoActivity for
 * a result, passing the activity's departmentName (set by SearchBlurCallback from the search
 * input) under department_name, with CompleteDetailsInfoActivity.appId as the request code.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;
import android.content.Intent;

class StartDetailsListener implements DialogInterface.OnClickListener {
    final UniversityNotFoundListener parentListener;

    StartDetailsListener(UniversityNotFoundListener listener) {
        this.parentListener = listener;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        Intent intent = new Intent(this.parentListener.parentCallback.activity, CompleteDetailsInfoActivity.class);
        intent.putExtra("department_name", this.parentListener.parentCallback.activity.departmentName);
        this.parentListener.parentCallback.activity.startActivityForResult(intent, CompleteDetailsInfoActivity.appId);
    }
}
