/*
 * Male-singer counterpart of FemaleSingerSource: a private constructor passes 1 to
 * SingerGroupedSource, and the static init and getInstance pair is the only way to reach it.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

/**
 * Singleton: getInstance returns null until init runs, and each init replaces the instance.
 */
public class MaleSingerSource extends SingerGroupedSource {

	private static MaleSingerSource instance;
	
	public static void init(Context ctx) {
		instance = new MaleSingerSource(ctx);
	}
	
	public static MaleSingerSource getInstance() {
		return instance;
	}
	
	private MaleSingerSource(Context ctx) {
		super(ctx, 1);
	}
}
