/*
 * Audio listener for a VoiceRecorder. After the base class handles each update, it stores the
 * event on the recorder's observer field if the event is an AudioEvent; any other update leaves
 * the stored event unchanged.
 */
package com.xiaomi.topic;

import android.os.Handler;

import com.xiaomi.channel.common.audio.AudioEvent;
import com.xiaomi.channel.common.audio.AudioPlayListener;

import java.util.Observable;

class RecorderObserver extends AudioPlayListener {
    final VoiceRecorder voiceRecorder;

    RecorderObserver(VoiceRecorder voiceRecorder, Handler handler) {
        super(handler);
        this.voiceRecorder = voiceRecorder;
    }

    @Override
    public void update(Observable observable, Object event) {
        super.update(observable, event);
        if (event instanceof AudioEvent)
            voiceRecorder.observer = (AudioEvent) event;
    }

}
