/*
 * Opens the full-size avatar viewer on click. It records a stat event, then starts
 * HDAvatarViewActivity from the name card activity, passing the card's detail and the index of the
 * tapped avatar.
 */
package com.xiaomi.channel.common.namecard;

import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.controls.HDAvatarViewActivity;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.StatHelper;

final class HDAvatarClickListener implements View.OnClickListener {

	/**
	 * Serves as both the Intent context and the source of the detail sent to the viewer.
	 */
	final NameCardActivity activity;
	/**
	 * Fixed per listener, so each avatar view gets its own instance.
	 */
	final int avatarIndex;

	HDAvatarClickListener(NameCardActivity paramNameCardActivity,
			int paramInt) {
		this.activity = paramNameCardActivity;
		this.avatarIndex = paramInt;
	}

	public void onClick(View paramView) {
		StatHelper.recordEvent(this.activity, 2216);
		Intent localIntent = new Intent(this.activity,
				HDAvatarViewActivity.class);
		// The viewer receives the whole detail under "bed" together with the chosen avatar index.
		localIntent.putExtra("bed", activity.detail);
		// The index must not be -1, and it is checked before any extra is set or the viewer is
		// started.
		NetworkUtils
				.checkArgument(this.avatarIndex != -1);
		localIntent.putExtra("avatar_index", this.avatarIndex);
		this.activity.startActivity(localIntent);
	}
}
