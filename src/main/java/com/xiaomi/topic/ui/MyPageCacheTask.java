/*
 * Syncs the user profile from the server on a background thread. Then, on the UI thread, it
 * refreshes the host's profile display if a stored profile exists afterwards.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;

import com.xiaomi.topic.UserProfile;

class MyPageCacheTask extends AsyncTask<Void, Void, Void> {
    final MyPageActivity host;

    MyPageCacheTask(MyPageActivity host) {
        this.host = host;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return refreshCache(params);
    }

    private Void refreshCache(Void... params) {
        UserProfile.syncFromServer(host.getApplicationContext());
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onCacheRefreshed(result);
    }

    private void onCacheRefreshed(Void result) {
        // Skipped when no profile is stored, whatever the sync did.
        if (UserProfile.hasProfile(host.getApplicationContext())) {
            host.refreshProfile();
        }
    }
}
