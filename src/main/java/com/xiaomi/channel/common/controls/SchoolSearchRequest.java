/*
 * Holds the parameters a search needs; init must fill them before start, because the SearchTask
 * built there is handed this object.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;

/** One school, college or company search: what to ask for, and whom to tell; start() runs it in a SearchTask. */
class SchoolSearchRequest {
    Context activity;
    String url;
    String query;
    int offset;
    String type;
    PickCallback callback;

    void init(Context activity, String url, String query, int offset, String type, PickCallback callback, int page) {
        this.activity = activity;
        this.url = url;
        this.query = query;
        this.offset = offset;
        this.type = type;
        this.callback = callback;
    }

    void start() {
        // Each call builds a new SearchTask, so calling start twice runs two searches.
        new SearchTask(this).execute(new Void[0]);
    }
}
