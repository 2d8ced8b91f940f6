/*
 * Wheel selection callback that sets yearRange.endYear from the activity's endYears array, then
 * refreshes the title bar with the passed flag.
 */
package com.xiaomi.channel.common.controls;

import java.util.Calendar;

class StartYearListener implements WheelChangeListener {
	final CompleteDetailsInfoActivity activity;

	StartYearListener(
			CompleteDetailsInfoActivity paramCompleteDetailsInfoActivity) {
		this.activity = paramCompleteDetailsInfoActivity;
	}

	@Override
	public void onSelected(boolean paramBoolean, int paramInt) {
		// Index 0 skips endYears and takes the current calendar year instead.
		if (paramInt == 0)
			this.activity.yearRange.endYear = Calendar.getInstance().get(1);
		else
			this.activity.yearRange.endYear = Integer
					.valueOf(this.activity.endYears[paramInt]).intValue();
		this.activity.updateTitleBar(paramBoolean);
	}
}
