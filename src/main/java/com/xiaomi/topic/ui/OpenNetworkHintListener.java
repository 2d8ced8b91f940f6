/*
 * A click handler that opens the network problem hint screen from the participant bar activity,
 * with no extras in the intent.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class OpenNetworkHintListener implements View.OnClickListener {

    final ParticipantBarActivity activity;
    
    OpenNetworkHintListener(ParticipantBarActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, NetworkProblemHintActivity.class);
        activity.startActivity(intent);
    }

}
