/*
 * Loads one smiley category off the UI thread and then updates the panel. onPreExecute marks the
 * panel as downloading. doInBackground first asks AnimemojiManager for the category and falls back
 * to SmileyPackageLoader when that returns null. onPostExecute either shows the finished category
 * or starts showing download progress, depending on the stored download state.
 */
package com.xiaomi.channel.common.smiley;

import android.os.AsyncTask;
import android.util.Pair;

import com.xiaomi.channel.common.smiley.emoticon.SmileyException;
import com.xiaomi.channel.common.smiley.emoticon.SmileyItem;
import com.xiaomi.channel.common.smiley.emoticon.SmileyThumbnail;

import java.io.IOException;
import java.util.List;

class DownloadTask extends AsyncTask<Integer, Void, Pair<SmileyThumbnail, List<SmileyItem>>> {

    final SmileyPanel owner;

    /**
     * Starts true and is cleared only when the package loader throws. onPostExecute reads it to
     * choose between the success and failure branches.
     */
    private boolean success = true;

    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask makes fields set in the
     * background step visible to the post-execute step.
     */
    private int page;

    DownloadTask(SmileyPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Pair<SmileyThumbnail, List<SmileyItem>> doInBackground(Integer... params) {
        // Only the first parameter is used, as the category id.
        page = params[0].intValue();
        Pair<SmileyThumbnail, List<SmileyItem>> result = AnimemojiManager.loadCategory(owner.getContext(), page);
        // The package loader is tried only when the manager has no loaded category. If the manager
        // returns a result, it is used as is.
        if (result == null) {
            try {
                result = SmileyPackageLoader.loadPackage(owner.getContext(), page);
            } catch (IOException e) {
                // Both exception types are handled the same way: the failure is recorded and the
                // result stays null.
                success = false;
                e.printStackTrace();
            } catch (SmileyException e) {
                success = false;
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.updateState(DownloadState.DOWNLOADING);
    }

    @Override
    protected void onPostExecute(Pair<SmileyThumbnail, List<SmileyItem>> result) {
        super.onPostExecute(result);
        if (success) {
            // The thumbnail is recorded as pending before the state is checked, whichever branch
            // follows.
            AnimemojiManager.savePendingId(owner.getContext(), result.first);
            final DownloadState state = AnimemojiManager.getDownloadState(owner.context, page);
            // A category that is already complete is shown at once. Anything else is handed to
            // loadCategory and the progress bar is shown.
            if (state == DownloadState.COMPLETE) {
                owner.clearMessage();
                owner.scrollToPosition(page);
            } else {
                owner.loadCategory(page, result.first);
                owner.showProgress(page);
            }
        } else {
            owner.updateState(DownloadState.DOWNLOAD_FAILED);
        }
    }
}
