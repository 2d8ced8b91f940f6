/*
 * Submit handler for the accompaniment feedback form: logs a confirm event, rejects over-long or
 * blank text with a toast, and otherwise starts a SubmitFeedbackTask that sends the feedback in
 * the background.
 */
package com.xiaomi.channel.common.kge.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.StringIds;

class SubmitFeedbackListener implements View.OnClickListener {
	final AccompanyFeedBackActivity activity;

	SubmitFeedbackListener(AccompanyFeedBackActivity accompanyFeedBackActivity) {
		activity = accompanyFeedBackActivity;
	}

	@Override
	public void onClick(View view) {
		// The confirm event is reported before validation, so it is logged even when the input is
		// then rejected.
		KgeManager.getCallback().onUpdate(activity.context, "and_kge_acc_flagSure");
		// Limit is on untrimmed length: exactly 1000 characters passes, 1001 is too long.
		if (activity.feedbackInput.getText().toString().length() > 1000) {
			Toast.makeText(activity.context, StringIds.feedback_too_long, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(activity.feedbackInput.getText().toString().trim())) {
			Toast.makeText(activity.context, StringIds.feedback_empty, Toast.LENGTH_SHORT).show();
		} else {
			new SubmitFeedbackTask(this).execute(new Void[0]);
		}
	}
}
