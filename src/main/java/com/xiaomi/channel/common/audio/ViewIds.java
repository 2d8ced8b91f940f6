/*
 * Aliases for the com.xiaomi.topic layout ids that the recording screen looks up, keeping the R
 * references in one place.
 */
package com.xiaomi.channel.common.audio;

import com.xiaomi.topic.R;

final class ViewIds {
    static final int rootFrame = R.id.audio_root_frame;
    static final int backButton = R.id.audio_back_button;
    static final int confirmButton = R.id.audio_confirm_button;
    /**
     * The ids up to ringLabel belong to the panel shown during recording.
     */
    static final int recordingPanel = R.id.audio_recording_panel;
    static final int ringPanel = R.id.audio_ring_panel;
    static final int recordHint = R.id.audio_record_hint;
    static final int recorderRing = R.id.audio_recorder_ring;
    static final int ringLevel = R.id.audio_ring_level;
    static final int ringFrame = R.id.audio_ring_frame;
    static final int ringLabel = R.id.audio_ring_label;
    /**
     * The ids from here on name the recorded clip's panel, its playback controls and the
     * description input.
     */
    static final int recordedPanel = R.id.audio_recorded_panel;
    static final int recordedDuration = R.id.audio_recorded_duration;
    static final int playLayout = R.id.audio_play_layout;
    static final int playProgress = R.id.audio_play_progress;
    static final int playStatusIcon = R.id.audio_play_status_icon;
    static final int recordStatus = R.id.audio_record_status;
    static final int descEdit = R.id.audio_desc_edit;
    static final int inputDescButton = R.id.audio_input_desc_button;
    static final int inputPanel = R.id.audio_input_panel;
    static final int inputEdit = R.id.audio_input_edit;
    static final int inputCounter = R.id.audio_input_counter;
    static final int inputSend = R.id.audio_input_send;
    static final int inputClear = R.id.audio_input_clear;
}
