/*
 * Background task that copies the current avatar's cache file to external storage and reports the
 * outcome in a toast. doInBackground works out the cache path and a target file name for the
 * avatar at currentIndex and calls saveToSdCard. onPostExecute then shows either the saved
 * location, saveDir joined with that name, or a failure message. fileName is set on the worker
 * thread and read only after AsyncTask has finished doInBackground.
 */
package com.xiaomi.channel.common.controls;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;

class SaveAvatarTask extends AsyncTask<Void, Boolean, Boolean> {
    SaveAvatarTask(SaveAvatarClickListener l) {
        this.owner = l;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String remote = ImageUrlUtils.toRemoteUrl(owner.activity.avatarItems[owner.activity.currentIndex].path);
        // The saved name is the file name derived from the remote URL with ".jpg" appended.
        fileName = NetworkUtils.toFileName(remote) + ".jpg";
        String local = ImageUrlUtils.toCachePath(remote);

        return owner.activity.saveToSdCard(local, fileName);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        showSaveResult(success);
    }

    protected void showSaveResult(Boolean success) {
        if (success) {
            Toast.makeText(
                owner.activity,
                owner.activity.getString(StringRes.avatarSavedTo,
                                         HDAvatarViewActivity.saveDir + File.separator + fileName),
                Toast.LENGTH_SHORT
            ).show();
        } else {
            Toast.makeText(owner.activity, StringRes.avatarSaveFailed, Toast.LENGTH_SHORT).show();
        }
    }

    String fileName;

    final SaveAvatarClickListener owner;
};
