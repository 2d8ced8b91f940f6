/*
 * AsyncTask whose background step, runInBackground reached through doInBackground, does nothing
 * and returns null.
 */
package com.xiaomi.topic;

import android.os.AsyncTask;

class NoOpTask extends AsyncTask<Void, Void, Void> {

    final XMTopicApplication application;

    NoOpTask(XMTopicApplication application) {
        this.application = application;
    }

    protected Void runInBackground(Void... params) {
        return null;
    }

    protected Void doInBackground(Void... params) {
        return runInBackground(params);
    }
}
