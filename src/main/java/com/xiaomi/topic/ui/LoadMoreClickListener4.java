package com.xiaomi.topic.ui;

import android.view.View;

class LoadMoreClickListener4 implements View.OnClickListener {

	final PersonalPageActivity activity;

	LoadMoreClickListener4(PersonalPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Delegates the load to the activity's loadUserData.
		activity.loadUserData();
	}

}
