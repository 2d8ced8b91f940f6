package com.xiaomi.channel.common.smiley;

import android.os.AsyncTask;

/**
 * Runs cacheFileBitmap off the UI thread, then removes the path from pendingFilePaths on the UI
 * thread.
 */
final class SmileyDeleteTask extends AsyncTask<Void, Void, Void> {

    final String name, path;

    SmileyDeleteTask(String name, String path) {
        super();
        this.name = name;
        this.path = path;
    }

    @Override
    protected Void doInBackground(Void... args) {
        SmileyManager.cacheFileBitmap(name, path);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        SmileyManager.pendingFilePaths.remove(path);
    }
}
