/*
 * Stores a time of day as a zero-padded 24-hour "HH:mm" preference string and edits it in a
 * TimePicker dialog. The dialog is preset from the persisted value, which falls back to a default.
 * That default comes from the "TimePickerPreferenceDefaultValue" attribute or from
 * setDefaultValue. The positive button persists the picked time and then notifies the change
 * listener.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

public class TimePickerPreference extends DialogPreference {
	private TimePicker timePicker;

	private String defaultValue;

	public TimePickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultValue = attrs.getAttributeValue(null,
				"TimePickerPreferenceDefaultValue");
		enablePersistence();
	}

	public TimePickerPreference(Context context, AttributeSet attrs,
			int defaultResId) {
		super(context, attrs, defaultResId);
		enablePersistence();
	}

	private void enablePersistence() {
		setPersistent(true);
	}

	// Returns -1 when no valid "HH:mm" value is stored
	private int getHour() {
		String value = getPersistedString(defaultValue);

		int hour;
		// Accepts values such as "8:05" or "08:05", both giving hour 8.
		if (value != null && value.matches("[0-2]*[0-9]:[0-5]*[0-9]")) {
			String[] tokens = value.split(":");
			hour = Integer.valueOf(tokens[0]);
		} else {
			hour = -1;
		}

		return hour;
	}

	private int getMinute() {
		String value = getPersistedString(defaultValue);

		int minute;
		if (value != null && value.matches("[0-2]*[0-9]:[0-5]*[0-9]")) {
			String[] tokens = value.split(":");
			minute = Integer.valueOf(tokens[1]);
		} else {
			minute = -1;
		}

		return minute;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			int hour = timePicker.getCurrentHour();
			int minute = timePicker.getCurrentMinute();
			// Zero-pads both parts, so 8 and 5 become "08:05", which getHour and getMinute read
			// back.
			String value = String.format("%02d:%02d", hour, minute);
			persistString(value);
			callChangeListener(value);
		}
	}

	@Override
	protected View onCreateDialogView() {
		timePicker = new TimePicker(getContext());
		timePicker.setIs24HourView(true);
		int hour = getHour();
		int minute = getMinute();
		// The picker is preset only when both parts parse; otherwise it keeps its own initial
		// time.
		if (hour >= 0 && minute >= 0) {
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		}
		return timePicker;
	}

	@Override
	public void setDefaultValue(Object object) {
		defaultValue = (String) object;
	}
}
