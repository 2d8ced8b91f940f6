package com.xiaomi.channel.common.smiley;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Decodes one resource id in the background. Once that finishes, it calls
 * pendingResourceIds.remove with the id on the UI thread.
 */
final class SmileyResourceTask extends AsyncTask<Void, Void, Void> {

    final int id;

    final Context context;

    SmileyResourceTask(int id, Context context) {
        super();
        this.id = id;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... args) {
        SmileyManager.cacheResourceBitmap(id, context);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        SmileyManager.pendingResourceIds.remove(id);
    }
}
