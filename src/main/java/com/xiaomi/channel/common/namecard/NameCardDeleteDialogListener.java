/*
 * Dialog button listener tied to one NameCardItem when it is built: a click on any button has the
 * activity delete that item, then closes the dialog.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;

/**
 * 删除所给条目并关闭对话框。
 */
class NameCardDeleteDialogListener implements DialogInterface.OnClickListener {
    final NameCardActivity activity;
    final NameCardItem item;

    NameCardDeleteDialogListener(NameCardActivity activity, NameCardItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteItem(item);
        dialog.dismiss();
    }
}
