/*
 * Receives whether a friend action succeeded, as FriendActionTask reports it.
 */
package com.xiaomi.channel.common.network.friend;

public interface ResultCallback {
	public void onResult(boolean result);
}
