/*
 * Plain holder for one stamp bitmap with its type and x,y position, tied to a GraffitiView.
 */
package com.xiaomi.channel.common.controls;

import android.graphics.Bitmap;

class StampItem {
	Bitmap bitmap;
	final GraffitiView owner;
	int type;
	float x;
	float y;

	StampItem(GraffitiView paramGraffitiView) {
		this.owner = paramGraffitiView;
	}
}
