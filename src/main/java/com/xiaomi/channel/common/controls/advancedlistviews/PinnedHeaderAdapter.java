/*
 * Lets a list ask each position's pinned-header state and set up the header at an alpha.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

import android.view.View;

public abstract interface PinnedHeaderAdapter {
	 public abstract void configurePinnedHeader(View header, int position, int alpha);
	 public abstract int getPinnedHeaderState(int position);
}
