/*
 * Wheel change listener that forwards a changed index to the activity's startYearListener, always
 * with flag true.
 */
package com.xiaomi.channel.common.controls;

import com.xiaomi.channel.common.controls.wheel.OnWheelChangedListener;
import com.xiaomi.channel.common.controls.wheel.WheelView;

class EndYearSelectListener implements OnWheelChangedListener {
	final CompleteDetailsInfoActivity activity;
	final int offset;

	EndYearSelectListener(
			CompleteDetailsInfoActivity paramCompleteDetailsInfoActivity,
			int paramInt) {
		this.activity = paramCompleteDetailsInfoActivity;
		this.offset = paramInt;
	}

	@Override
	public void onChanged(WheelView paramWheelView, int paramInt1, int paramInt2) {
		// Notifications where the old and new index are equal are ignored.
		if (paramInt1 != paramInt2) {
			// When the new index equals offset minus 1969, index 0 is forwarded instead; e.g.
			// offset 2000 maps index 31 to 0, while index 30 passes through unchanged.
			if (this.offset - 1969 == paramInt2) {
				this.activity.startYearListener.onSelected(true, 0);
			} else {
				this.activity.startYearListener.onSelected(true, paramInt2);
			}
		}
	}
}
