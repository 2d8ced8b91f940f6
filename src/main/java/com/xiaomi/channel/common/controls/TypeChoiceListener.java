package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;

/**
 * Only records the checked index as companyType. The label changes when TypeConfirmListener runs.
 */
class TypeChoiceListener implements DialogInterface.OnClickListener {
	final CompleteDetailsInfoActivity activity;

	TypeChoiceListener(
			CompleteDetailsInfoActivity paramCompleteDetailsInfoActivity) {
		this.activity = paramCompleteDetailsInfoActivity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.activity.companyType = paramInt;
	}
}
