/*
 * Title-bar click on the details screen: logs a stat event, packs the chosen fields into an Intent
 * and finishes.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.StatHelper;

import java.util.Calendar;

/**
 * Returns the department, year range and company type to the caller as an OK result, then closes
 * the activity.
 */
class DetailsTitleBarListener implements View.OnClickListener {
	final CompleteDetailsInfoActivity activity;

	DetailsTitleBarListener(CompleteDetailsInfoActivity paramCompleteDetailsInfoActivity) {
		this.activity = paramCompleteDetailsInfoActivity;
	}

	@Override
	public void onClick(View paramView) {
		StatHelper.logEvent(this.activity, 2918);
		Intent localIntent = new Intent();
		localIntent.putExtra("department_name", this.activity.departmentName);
		// startYear is sent unchanged, including its initial 0.
		localIntent.putExtra("response_begin_year",
				this.activity.yearRange.startYear);
		int i = this.activity.yearRange.endYear;
		// Calendar field 1 is YEAR, so j is the current calendar year.
		int j = Calendar.getInstance().get(1);
		// The current year is reported as 0
		if (i != j)
			localIntent.putExtra("response_end_year",
					this.activity.yearRange.endYear);
		else
			localIntent.putExtra("response_end_year", 0);
		// companyType is the index stored by the company type dialog.
		localIntent.putExtra("company_type", this.activity.companyType);
		// The result is set before finish, so it reaches the calling activity.
		this.activity.setResult(Activity.RESULT_OK, localIntent);
		this.activity.finish();
	}
}
