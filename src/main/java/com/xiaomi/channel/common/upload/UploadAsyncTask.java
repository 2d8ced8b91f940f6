/*
 * Final step for an item whose cloud URL is known. In the background it marks the item uploaded
 * (2) and saves it, then reports progress, which is 100 once a URL is set, and then completion.
 */
package com.xiaomi.channel.common.upload;

import android.os.AsyncTask;

class UploadAsyncTask extends AsyncTask<Void, Void, Void> {

    final UploadTask task;

    UploadAsyncTask(UploadTask task) {
        this.task = task;
    }

    @Override
    protected Void doInBackground(Void... args) {
        task.item.result = 2;
        task.item.errorText = "";
        task.manager.prepareAndSave(task.item);
        task.notifyProgress(task.item.getProgress());
        task.notifyCompleted();
        return null;
    }
}
