/*
 * Confirm button of the company type dialog: writes the chosen option's label into typeText.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;

import com.xiaomi.channel.common.ArrayRes;

class CompanyTypeConfirmListener implements DialogInterface.OnClickListener {
	final String[] options;
	final CompleteDetailsInfoActivity activity;

	CompanyTypeConfirmListener(
			CompleteDetailsInfoActivity paramCompleteDetailsInfoActivity) {
		this.activity = paramCompleteDetailsInfoActivity;
		// Loaded once here. companyType must be a valid index into this array.
		this.options = this.activity.getResources().getStringArray(
				ArrayRes.companyTypes);
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// For example, companyType 2 shows the third string of the companyTypes array. paramInt,
		// which identifies the button, is ignored.
		this.activity.typeText
				.setText(this.options[this.activity.companyType]);
	}
}
