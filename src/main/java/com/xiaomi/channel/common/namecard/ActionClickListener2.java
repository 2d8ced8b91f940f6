package com.xiaomi.channel.common.namecard;

import android.view.View;

import com.xiaomi.channel.common.utils.StatHelper;

final class ActionClickListener2 implements View.OnClickListener {
    final NameCardActivity activity;

    ActionClickListener2(NameCardActivity paramNameCardActivity)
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
