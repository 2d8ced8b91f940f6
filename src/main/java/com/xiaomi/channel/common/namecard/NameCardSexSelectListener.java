/*
 * Selection listener for the sex dialog: each tap stores the tapped index in the activity's
 * pendingChoice, which the gender confirm listener later reads.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;

class NameCardSexSelectListener implements DialogInterface.OnClickListener {
    final NameCardActivity activity;

    NameCardSexSelectListener(NameCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 只记录所选项。
        activity.pendingChoice = which;
    }

}
