/*
 * Checks in the background whether the server's list for a type now starts differently from the
 * posts shown, and calls onUpdateAvailable when it does. onPreExecute decides on the UI thread
 * whether to ask, and doInBackground fetches only then. handleResult records the check time and
 * compares topic ids.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Fan;

import java.util.Calendar;
import java.util.List;

public abstract class UpdateCheckTask extends AsyncTask<Void, Void, ApiResult> {
    private Context context;
    /**
     * When the shown data was last fetched. The separate timePrefKey preference holds when a check
     * last succeeded.
     */
    private long lastChecked;
    private boolean needsCheck;
    private List<Fan> posts;
    /**
     * Passed to getHotByType as the list type, not used as a preference key.
     */
    private String prefKey;
    private String timePrefKey;

    protected abstract void onUpdateAvailable();

    public UpdateCheckTask(Context context, List<Fan> posts, String prefKey, String timePrefKey, long lastChecked) {
        this.context = context;
        this.posts = posts;
        this.prefKey = prefKey;
        this.timePrefKey = timePrefKey;
        this.lastChecked = lastChecked;
    }

    // Data from an earlier day is always checked; data from today only from 18:00 on,
    // not when it was fetched after 21:00, and at most once an hour.
    private boolean shouldUpdate() {
        if (!DateUtils.isToday(this.lastChecked)) {
            return true;
        }
        Calendar ct = Calendar.getInstance();
        ct.setTimeInMillis(this.lastChecked);
        if (ct.get(Calendar.HOUR_OF_DAY) >= 21) {
            return false;
        }
        long now = System.currentTimeMillis();
        ct.setTimeInMillis(now);
        if (ct.get(Calendar.HOUR_OF_DAY) < 18) {
            return false;
        }
        long checked = readLastCheckTime();
        ct.setTimeInMillis(checked);
        // now - checked >= 0 keeps a stored time in the future from blocking the check. With a
        // check at 19:00, a call at 19:30 returns false and one at 20:05 returns true.
        if (now - checked >= 0 && now - checked < 3600000) {
            return false;
        }
        return true;
    }

    private long readLastCheckTime() {
        return PreferenceUtils.getLong(this.context, this.timePrefKey, 0L);
    }

    private void saveCheckTime() {
        PreferenceUtils.putLong(this.context, this.timePrefKey, System.currentTimeMillis());
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        if (this.needsCheck) {
            return new TopicApi(this.context).getHotByType(0L, this.prefKey);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        handleResult(result);
    }

    protected void handleResult(ApiResult result) {
        // Only a successful result counts as a check; a null or failed one leaves the check time
        // unchanged.
        if (result != null && result.code == 0) {
            saveCheckTime();
            if (hasChanged((List) result.data)) {
                onUpdateAvailable();
            }
        }
    }

    protected boolean hasChanged(List most) {
        // Compares topic ids pairwise over the shorter list. Shown [A, B] against [A, B, C] is
        // unchanged, while against [B, A] it has changed at index 0.
        for (int i = 0; i < most.size() && i < this.posts.size(); i++) {
            if (((Fan) most.get(i)).thread.topicId != this.posts.get(i).thread.topicId) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPreExecute() {
        boolean z;
        super.onPreExecute();
        // With no posts, or no check due, doInBackground skips the request and returns null.
        if (this.posts.size() <= 0 || !shouldUpdate()) {
            z = false;
        } else {
            z = true;
        }
        this.needsCheck = z;
    }
}
