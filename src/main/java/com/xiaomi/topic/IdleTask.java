/*
 * AsyncTask whose background step, runIdle reached through doInBackground, does nothing and
 * returns null.
 */
package com.xiaomi.topic;

import android.os.AsyncTask;

class IdleTask extends AsyncTask<Void, Void, Void> {

    final XMTopicApplication application;

    IdleTask(XMTopicApplication application) {
        this.application = application;
    }

    protected Void runIdle(Void... params) {
        return null;
    }

    protected Void doInBackground(Void... params) {
        return runIdle(params);
    }
}
