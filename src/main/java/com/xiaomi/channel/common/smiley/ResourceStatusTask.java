/*
 * Looks up a category's download state in the background and applies it to the panel. The result
 * is dropped if the user has switched tabs in the meantime. A complete download reloads the tab
 * from the SD card. Any other state goes to updateState.
 */
package com.xiaomi.channel.common.smiley;

import android.os.AsyncTask;

class ResourceStatusTask extends AsyncTask<Integer, Void, DownloadState> {

    final SmileyPanel owner;

    /**
     * Set in doInBackground and compared with the current tab in onPostExecute to detect a tab
     * change.
     */
    private int page;

    ResourceStatusTask(SmileyPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected DownloadState doInBackground(Integer... params) {
        page = params[0].intValue();
        return AnimemojiManager.getDownloadState(owner.getContext(), page);
    }

    @Override
    protected void onPostExecute(DownloadState state) {
        super.onPostExecute(state);
        if (page == owner.currentTab) {
            if (state == DownloadState.COMPLETE) {
                owner.clearMessage();
                owner.adapter.loadPage(SmileySource.SDCARD, owner.currentTab);
            } else {
                owner.updateState(state);
            }
        }
    }
}
