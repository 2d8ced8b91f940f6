/*
 * Wheel change listener that forwards a changed index to the activity's endYearListener.
 */
package com.xiaomi.channel.common.controls;

import com.xiaomi.channel.common.controls.wheel.OnWheelChangedListener;
import com.xiaomi.channel.common.controls.wheel.WheelView;

class StartYearSelectListener implements OnWheelChangedListener {
	final CompleteDetailsInfoActivity activity;
	final int offset;

	StartYearSelectListener(
			CompleteDetailsInfoActivity paramCompleteDetailsInfoActivity,
			int paramInt) {
		this.activity = paramCompleteDetailsInfoActivity;
		this.offset = paramInt;
	}

	@Override
	public void onChanged(WheelView paramWheelView, int paramInt1, int paramInt2) {
		if (paramInt1 != paramInt2) {
			// Only operationType 1 has a special index: offset minus 1971 is sent as index 0 with
			// flag false, e.g. offset 2000 maps index 29; every other change passes its index with
			// flag true.
			if (this.activity.operationType == 1) {
				if (this.offset - 2 - 1969 == paramInt2) {
					this.activity.endYearListener.onSelected(false, 0);
				} else {
					this.activity.endYearListener.onSelected(true, paramInt2);
				}
			} else {
				this.activity.endYearListener.onSelected(true, paramInt2);
			}
		}
	}
}
