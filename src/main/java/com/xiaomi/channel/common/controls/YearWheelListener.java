/*
 * Wheel listener that tracks the picker's selection, enabling the confirm button and copying years
 * at the new index into selectedYear, except on the placeholder entry.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.widget.Button;

import com.xiaomi.channel.common.controls.wheel.OnWheelChangedListener;
import com.xiaomi.channel.common.controls.wheel.WheelView;

class YearWheelListener implements OnWheelChangedListener {
	int startYear;
	int endYear;
	Button button;
	Context context;
	final YearPickerView owner;

	public YearWheelListener(YearPickerView paramYearPickerView,
			Context paramContext, Button paramButton, int paramInt1,
			int paramInt2) {
		this.owner = paramYearPickerView;
		this.context = paramContext;
		this.button = paramButton;
		this.endYear = paramInt2;
		this.startYear = paramInt1;
	}

	@Override
	public void onChanged(WheelView paramWheelView, int paramInt1, int paramInt2) {
		// The placeholder index is end minus start plus 1, e.g. 2008 minus 1911 plus 1 is 98;
		// choosing it disables confirm and leaves selectedYear at its previous value.
		if (paramInt1 != paramInt2)
			// The placeholder entry cannot be confirmed
			if (1 + (this.endYear - this.startYear) == paramInt2) {
				this.button.setEnabled(false);
			} else {
				this.button.setEnabled(true);
				this.owner.selectedYear = this.owner.years[paramInt2];
			}
	}
}
