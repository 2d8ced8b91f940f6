/*
 * Aliases for the recording screen's string resources from the com.xiaomi.topic app, so this
 * package refers to them by short names.
 */
package com.xiaomi.channel.common.audio;

import com.xiaomi.topic.R;

final class StringIds {
    static final int holdToRecord = R.string.audio_hold_to_record;
    static final int recordAgain = R.string.audio_record_again;
    static final int recordTooShort = R.string.audio_record_too_short;
    static final int recording = R.string.audio_recording;
    static final int recordFailed = R.string.audio_record_failed;
    static final int descHint = R.string.audio_desc_hint;
    static final int done = R.string.audio_done;
    static final int inCallHint = R.string.audio_in_call;
    static final int audioBusyHint = R.string.audio_busy;
}
