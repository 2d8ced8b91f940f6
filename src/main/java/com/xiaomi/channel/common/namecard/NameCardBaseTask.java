/*
 * Base for the name-card tasks: after ActivityAsyncTask's own result handling, it calls
 * refreshAll(true, true, true) on the activity. Subclasses that override onResult reach this
 * refresh only through super.
 */
package com.xiaomi.channel.common.namecard;

import com.xiaomi.channel.common.utils.ActivityAsyncTask;

class NameCardBaseTask extends ActivityAsyncTask {
    final NameCardActivity activity;

    public NameCardBaseTask(NameCardActivity nameCardActivity) {
        super(nameCardActivity);
        activity = nameCardActivity;
    }

    @Override
    protected void onResult(Boolean result) {
        super.onResult(result);
        activity.refreshAll(true, true, true);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Boolean) result);
    }
}
