/*
 * Plain holder for one drawn path with its color and stroke width, tied to a GraffitiView.
 */
package com.xiaomi.channel.common.controls;

import android.graphics.Path;

class PathItem {
	int color;
	Path path;
	final GraffitiView owner;
	float strokeWidth;

	PathItem(GraffitiView paramGraffitiView) {
		this.owner = paramGraffitiView;
	}
}
