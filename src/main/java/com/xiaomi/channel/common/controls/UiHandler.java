/*
 * Wraps a Runnable in a message with what 1000 and sends it to one shared RunnableHandler,
 * delivered after 16 milliseconds.
 */
package com.xiaomi.channel.common.controls;

import android.os.Handler;
import android.os.Message;

public class UiHandler {
	private static final Handler handler = new RunnableHandler();

	public static void post(Runnable paramRunnable) {
		Message localMessage = new Message();
		localMessage.what = 1000;
		localMessage.obj = paramRunnable;
		handler.sendMessageDelayed(localMessage, 16L);
	}
}
