/*
 * Package-private aliases for the filter screens' R.string ids. processDone points at the
 * save-done string, so the field name and the resource name differ.
 */
package com.android.zeng.imagedemo;

import com.xiaomi.topic.R;

final class StringIds {
    static final int effects = R.string.filter_effects;
    static final int loadFailed = R.string.filter_load_failed;
    static final int loading = R.string.filter_loading;
    static final int noneLabel = R.string.filter_none;
    static final int processDone = R.string.filter_save_done;
    static final int processFailed = R.string.filter_process_failed;
    static final int saveFailed = R.string.filter_save_failed;
}
