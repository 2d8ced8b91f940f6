/*
 * Year picker layout whose wheel lists years from 1911 to the current year, with a placeholder
 * entry after 2008, and reports the chosen year through a ResultCallback. The constructor calls
 * setup, which stores the callback and two strings before calling init, so those fields exist
 * before any listener reads them. YearWheelListener writes selectedYear and enables or disables
 * the confirm button; YearConfirmClickListener reads the stored fields on click.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.controls.wheel.ArrayWheelAdapter;
import com.xiaomi.channel.common.controls.wheel.WheelView;

import java.util.Calendar;

public class YearPickerView extends LinearLayout {
	ResultCallback callback;
	String valueA;
	String valueB;
	String selectedYear;
	String[] years;

	public YearPickerView(Context paramContext, ResultCallback paramResultCallback,
			String paramString1, String paramString2) {
		super(paramContext);
		setup(paramResultCallback, paramString1, paramString2);
	}

	// Years from paramInt1 to paramInt3, then a placeholder entry, then the years up to paramInt2
	public static String[] buildYears(Context paramContext, int paramInt1,
			int paramInt2, int paramInt3) {
		int j = 0;
		String[] localObject;
		int i;
		// Returns null unless start is at most the middle year and the middle year is at most the
		// end year.
		if ((paramInt1 > paramInt2) || (paramInt1 > paramInt3)
				|| (paramInt3 > paramInt2)) {
			localObject = null;
		} else {
			// Length is end minus start plus 2, one slot per year plus the placeholder; e.g. 1911,
			// 2014, 2008 gives 105 entries: 1911 to 2008 at 0 to 97, the placeholder at 98, 2009
			// to 2014 after it.
			localObject = new String[2 + (paramInt2 - paramInt1)];
			i = 0;
			while (i < paramInt3 - paramInt1 + 1) {
				localObject[i] = String.valueOf(paramInt1 + i);
				i++;
			}
			localObject[i] = paramContext.getString(StringRes.yearUnset);
			int k = 1 + i;
			while (j < paramInt2 - paramInt3) {
				localObject[(j + k)] = String.valueOf(1 + paramInt3 + j);
				j++;
			}
		}
		return localObject;
	}

	public void init() {
		LayoutInflater localLayoutInflater = LayoutInflater
				.from(getContext());
		localLayoutInflater.inflate(LayoutRes.yearPicker, this);
		int i = Calendar.getInstance().get(1);
		this.years = buildYears(getContext(), 1911, i, 2008);
		WheelView localWheelView = (WheelView) findViewById(IdRes.yearWheel);
		Button localButton = (Button) findViewById(IdRes.confirmButton);
		localButton.setOnClickListener(new YearConfirmClickListener(
				this));
		YearWheelListener localYearWheelListener = new YearWheelListener(
				this, getContext(), localButton, 1911, 2008);
		localWheelView.addChangingListener(localYearWheelListener);
		ArrayWheelAdapter localArrayWheelAdapter = new ArrayWheelAdapter(
				this.years);
		localWheelView.setViewAdapter(localArrayWheelAdapter);
		// With these bounds the placeholder sits at 2008 minus 1911 plus 1, which is 98, so the
		// wheel starts on it.
		localWheelView.setCurrentItem(98);
	}

	public void setup(ResultCallback paramResultCallback,
			String paramString1, String paramString2) {
		this.callback = paramResultCallback;
		this.valueA = paramString1;
		this.valueB = paramString2;
		init();
	}
}
