/*
 * Receives the result of a friend add as one integer error code.
 */
package com.xiaomi.channel.common.network.friend;

public interface FriendAddCallback {
    void onResult(int errorCode);
}
