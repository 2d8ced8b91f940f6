/*
 * Implementers get no result, only the signal that the action ended.
 */
package com.xiaomi.topic.ui;

/**
 * Callback with no arguments, used to tell a listener that an action finished.
 */
public interface PostLikersActionCallback {
	void onAction();
}
