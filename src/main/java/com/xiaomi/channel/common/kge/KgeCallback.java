/*
 * Callback that KgeManager.init stores and getCallback returns; implementers get a Context and a
 * path in onUpdate.
 */
package com.xiaomi.channel.common.kge;

import android.content.Context;

public interface KgeCallback {
	public void onUpdate(Context context, String path);
}
