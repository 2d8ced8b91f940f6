/*
 * Holds a start and end year for the activity, starting at 0 and the current calendar year; the
 * year listeners overwrite them on selection.
 */
package com.xiaomi.channel.common.controls;

import java.util.Calendar;

class YearRange {
	public int endYear;
	public int startYear;
	final CompleteDetailsInfoActivity activity;

	YearRange(CompleteDetailsInfoActivity paramCompleteDetailsInfoActivity) {
		this.startYear = 0;
		this.endYear = Calendar.getInstance().get(1);
		this.activity = paramCompleteDetailsInfoActivity;
	}
}
