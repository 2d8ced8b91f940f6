/*
 * Confirm listener for the gender dialog. It reads the index that NameCardSexSelectListener stored
 * in pendingChoice. If that index is 0 or 1 and differs from the gender given at construction, it
 * runs an UpdateFieldTask in the background with the matching gender text. Any other pendingChoice
 * sends nothing.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;

/**
 * 性别对话框的监听：所选性别与当前不同时提交更新。
 */
class NameCardGenderChangeListener implements DialogInterface.OnClickListener {
    final NameCardActivity activity;
    final int gender;
    final NameCardItem item;

    NameCardGenderChangeListener(NameCardActivity activity, int gender, NameCardItem item) {
        this.activity = activity;
        this.gender = gender;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.pendingChoice >= 0 && activity.pendingChoice <= 1 &&
                activity.pendingChoice != gender) {
            UpdateFieldTask task = new UpdateFieldTask(activity);
            task.field = item;
            task.newValue = activity.pendingChoice == 0 ? "男" : "女";
            AsyncTaskUtils.executeAsync(task, new Void[0]);
        }
    }
}
