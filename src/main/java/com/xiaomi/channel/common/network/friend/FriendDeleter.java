/*
 * Starts a friend deletion for a buddy entry, either straight away or after a confirmation dialog
 * naming the buddy. The confirm button goes through DeleteConfirmListener to executeDelete, which
 * launches a DeleteFriendTask; cancel only closes the dialog.
 */
package com.xiaomi.channel.common.network.friend;

import android.app.Activity;
import android.app.AlertDialog;

import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.StringRes;

public class FriendDeleter {
	public static void deleteFriend(BuddyEntry entry, Activity activity,
			boolean finish, boolean haveConfirm) {
		// The shown name is used only in the confirmation text; the delete itself uses nickName.
		String buddyName = entry.getShownName();
		if (!haveConfirm) {
			executeDelete(entry.nickName, activity, finish);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			String deleteQuestion = String.format(
					activity.getString(StringRes.deleteFriendConfirm), buddyName);
			builder.setMessage(deleteQuestion);
			builder.setPositiveButton(StringRes.ok, new DeleteConfirmListener(
					entry, activity, finish));
			builder.setNegativeButton(StringRes.cancel, null);
			builder.show();
		}
	}

	static void executeDelete(String friendId, Activity activity,
			boolean finish) {
		new DeleteFriendTask(activity, friendId, finish).execute();
	}

}
