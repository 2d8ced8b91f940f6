/*
 * Aliases for R.string ids used by the download flow and by error reporting. The error fields
 * carry their number only in the field name; nothing here looks a string up by that number, so a
 * caller must choose the field itself.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class StringIds {
    public static final int cancel = R.string.cancel;
    public static final int click_to_install = R.string.click_to_install;
    public static final int download_cancelled = R.string.download_cancelled;
    public static final int download_complete = R.string.download_complete;
    public static final int download_progress = R.string.download_progress;
    public static final int downloading = R.string.downloading;
    /**
     * Error codes fall into groups: 23000 and 23001, 24001 through 24008, and 25001.
     */
    public static final int error_23000 = R.string.error_23000;
    public static final int error_23001 = R.string.error_23001;
    public static final int error_24001 = R.string.error_24001;
    public static final int error_24002 = R.string.error_24002;
    public static final int error_24003 = R.string.error_24003;
    public static final int error_24004 = R.string.error_24004;
    public static final int error_24005 = R.string.error_24005;
    public static final int error_24006 = R.string.error_24006;
    public static final int error_24007 = R.string.error_24007;
    public static final int error_24008 = R.string.error_24008;
    public static final int error_25001 = R.string.error_25001;
    public static final int ok = R.string.ok;
    public static final int unknown_error = R.string.unknown_error;
}
