/*
 * Dialog click listener used by FriendDeleter's confirmation dialog: the button it is attached to
 * starts the delete for the entry's nickName, passing the finish flag along.
 */
package com.xiaomi.channel.common.network.friend;

import android.app.Activity;
import android.content.DialogInterface;

import com.xiaomi.channel.common.data.BuddyEntry;

final class DeleteConfirmListener implements
		DialogInterface.OnClickListener {
	final BuddyEntry entry;
	final Activity activity;
	final boolean finish;

	DeleteConfirmListener(BuddyEntry entry, Activity activity,
			boolean finish) {
		this.entry = entry;
		this.activity = activity;
		this.finish = finish;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FriendDeleter.executeDelete(entry.nickName, activity, finish);
	}
}
