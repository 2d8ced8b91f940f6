/*
 * Wheel selection callback that parses the entry at the chosen index of the activity's startYears
 * array into yearRange.startYear, then refreshes the activity's title bar with the passed flag.
 */
package com.xiaomi.channel.common.controls;

class EndYearListener implements WheelChangeListener {
	final CompleteDetailsInfoActivity activity;

	EndYearListener(
			CompleteDetailsInfoActivity paramCompleteDetailsInfoActivity) {
		this.activity = paramCompleteDetailsInfoActivity;
	}

	@Override
	public void onSelected(boolean paramBoolean, int paramInt) {
		this.activity.yearRange.startYear = Integer
				.valueOf(this.activity.startYears[paramInt]).intValue();
		this.activity.updateTitleBar(paramBoolean);
	}
}
