package com.xiaomi.channel.common.listing.data;

import android.content.Context;

/**
 * Singleton: getInstance returns null until init runs, and each init replaces the instance.
 */
public class LocalWorkCache3 extends SingerGroupedSource {

	private static LocalWorkCache3 instance;
	
	public static void init(Context ctx) {
		instance = new LocalWorkCache3(ctx);
	}
	
	public static LocalWorkCache3 getInstance() {
		return instance;
	}
	
	private LocalWorkCache3(Context ctx) {
		super(ctx, 1);
	}
}
