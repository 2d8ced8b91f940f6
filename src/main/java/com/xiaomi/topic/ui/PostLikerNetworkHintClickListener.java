/*
 * Lets the liker list's error hint open NetworkProblemHintActivity, with the liker activity as the
 * intent context.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class PostLikerNetworkHintClickListener implements View.OnClickListener {
	final PostLikerListActivity activity;

	PostLikerNetworkHintClickListener(PostLikerListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the network problem help screen when the error hint is tapped.
	 */
	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(activity, NetworkProblemHintActivity.class));
	}
}
