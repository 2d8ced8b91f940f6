package com.xiaomi.channel.common.network.friend;

/**
 * Static flag read by FriendActionTask.
 */
public class ActionState {
	// Set to true if the last activity will finish
	public static boolean finishWhenDone = false;
}
