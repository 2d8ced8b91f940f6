/*
 * Runs StatLogger.uploadStatsIfDue on a background thread, then on the main thread calls the
 * receiver's checkFollowedPeople with the same Context.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.os.AsyncTask;

class AfternoonNotifyTask extends AsyncTask<Void, Void, Void> {
    final NetworkChangeReceiver receiver;
    final Context context;

    AfternoonNotifyTask(NetworkChangeReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        StatLogger.uploadStatsIfDue(context);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Reached only after doInBackground returns, so the stats step always comes first.
        receiver.checkFollowedPeople(context);
    }
}
