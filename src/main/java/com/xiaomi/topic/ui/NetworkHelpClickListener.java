/*
 * Opens NetworkProblemHintActivity on click with an explicit intent from the personal page,
 * passing no extras.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

/**
 * 帮助监听。
 */
class NetworkHelpClickListener implements View.OnClickListener {

	final PersonalPageActivity activity;

	NetworkHelpClickListener(PersonalPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity,
				NetworkProblemHintActivity.class));
	}

}
