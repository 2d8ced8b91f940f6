/*
 * Opens the network problem hint screen when the error hint on the nearby screen is tapped.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class NearbyNetworkHintClickListener implements View.OnClickListener {
	final NearbyTopicListActivity activity;

	NearbyNetworkHintClickListener (NearbyTopicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, NetworkProblemHintActivity.class));
	}
}
