/*
 * Click listener bound to one NameCardActivity that turns any click into a stat record and a call
 * to startAudioCall; the clicked view is never read.
 */
package com.xiaomi.channel.common.namecard;

import android.view.View;

import com.xiaomi.channel.common.utils.StatHelper;

final class AudioCallClickListener implements View.OnClickListener {
    final NameCardActivity activity;

    AudioCallClickListener(NameCardActivity paramNameCardActivity)
    {
        this.activity = paramNameCardActivity;
    }
    public void onClick(View paramView)
    {
        // The usage event is recorded before the activity starts the audio call.
        StatHelper.recordEvent(this.activity, 2239);
        this.activity.startAudioCall();
    }
}
