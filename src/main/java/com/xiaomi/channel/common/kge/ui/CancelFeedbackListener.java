/*
 * Cancel handler for the feedback screen: reports a cancel event through the shared KgeManager
 * callback, hides the soft keyboard for the feedback input, and then closes the activity.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.utils.SoftInputUtils;

class CancelFeedbackListener implements View.OnClickListener {
	final AccompanyFeedBackActivity activity;

	CancelFeedbackListener(AccompanyFeedBackActivity feedBackActivity) {
		activity = feedBackActivity;
	}

	@Override
	public void onClick(View view) {
		KgeManager.getCallback().onUpdate(activity.context, "and_kge_acc_flagCancel");
		// The keyboard is dismissed before finish() while the input view is still attached.
		SoftInputUtils.hideKeyboard(activity.context, activity.feedbackInput);
		activity.finish();
	}
}
