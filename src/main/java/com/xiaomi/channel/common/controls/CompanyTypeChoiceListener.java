/*
 * Choice callback of the company type dialog. paramInt is the index of the tapped option and is
 * stored without any check.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;

/**
 * Only records the checked index as companyType. The label changes when CompanyTypeConfirmListener runs.
 */
class CompanyTypeChoiceListener implements DialogInterface.OnClickListener {
	final CompleteDetailsInfoActivity activity;

	CompanyTypeChoiceListener(
			CompleteDetailsInfoActivity paramCompleteDetailsInfoActivity) {
		this.activity = paramCompleteDetailsInfoActivity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.activity.companyType = paramInt;
	}
}
