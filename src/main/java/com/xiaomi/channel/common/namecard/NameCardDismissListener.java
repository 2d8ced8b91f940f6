/*
 * Dialog button listener that closes the dialog it came from, whichever button is pressed.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;

class NameCardDismissListener implements DialogInterface.OnClickListener {
    final NameCardActivity activity;

    NameCardDismissListener(NameCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 关闭对话框。
        dialog.dismiss();
    }
}
