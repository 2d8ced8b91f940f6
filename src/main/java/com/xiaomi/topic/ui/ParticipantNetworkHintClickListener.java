/*
 * Tap handler for the participant screen's network error hint. It starts
 * NetworkProblemHintActivity with the participant activity as the intent context.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class ParticipantNetworkHintClickListener implements View.OnClickListener {

    final ParticipantActivity activity;

    ParticipantNetworkHintClickListener(ParticipantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Opens the screen for network problems; this activity stays on the back stack.
        activity.startActivity(new Intent(activity, NetworkProblemHintActivity.class));
    }
}
