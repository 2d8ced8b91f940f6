/*
 * Background task that fetches the participants of the activity's topic and, on success, stores
 * the list on the activity and rebuilds its views. doInBackground and onPostExecute only cast and
 * forward to the typed methods here.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;

import com.xiaomi.topic.ApiResult;

import java.util.List;

final class BarInfoLoadTask extends AsyncTask {
    final BarInfoActivity activity;

    BarInfoLoadTask(BarInfoActivity barInfoActivity) {
        this.activity = barInfoActivity;
    }

    protected List loadBarInfo(Long... lArr) {
        ApiResult result = this.activity.topicHelper.getParticipants(this.activity.topic.id, 0);
        // Only code 0 yields data; any other code returns null, and a null list leaves the
        // activity untouched.
        if (result.code == 0) {
            return (List) result.data;
        }
        return null;
    }

    protected void onBarInfoLoaded(List list) {
        super.onPostExecute((Object) list);
        if (list != null) {
            this.activity.participants = list;
            this.activity.initViews();
        }
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] objArr) {
        return loadBarInfo((Long[]) objArr);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object obj) {
        onBarInfoLoaded((List) obj);
    }
}
