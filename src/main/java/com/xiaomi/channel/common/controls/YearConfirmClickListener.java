/*
 * Confirm click handler that hands the picker's two stored strings and its selected year to the
 * ResultCallback, with null and false as the last arguments.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class YearConfirmClickListener implements View.OnClickListener {
	final YearPickerView owner;

	YearConfirmClickListener(YearPickerView paramYearPickerView) {
		this.owner = paramYearPickerView;
	}

	@Override
	public void onClick(View paramView) {
		this.owner.callback.onResult(this.owner.valueA, this.owner.valueB,
				this.owner.selectedYear, null, false);
	}
}
