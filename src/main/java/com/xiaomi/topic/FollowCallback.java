/*
 * Reports the steps of a follow request from FollowUserTask: onStart comes first, then exactly one
 * of onSuccess with flags or onFailure.
 */
package com.xiaomi.topic;

public interface FollowCallback {
	public void onSuccess(int flags);

	public void onFailure();
	
	public void onStart();
}
