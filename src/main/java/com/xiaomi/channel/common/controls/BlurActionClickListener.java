/*
 * Submit handler of the find screen's search box. A valid entry becomes departmentName and
 * launchNextStep runs. An invalid one only gets an error and focus on searchInput.
 */
package com.xiaomi.channel.common.controls;

import android.text.TextUtils;
import android.view.View;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.StatHelper;

/**
 * Checks the trimmed text for the current actionType and logs a stat event. It then stores the
 * text as departmentName and moves on.
 */
class BlurActionClickListener implements View.OnClickListener {
	final GuideFindBlurActivity activity;

	BlurActionClickListener(GuideFindBlurActivity paramGuideFindBlurActivity) {
		this.activity = paramGuideFindBlurActivity;
	}

	@Override
	public void onClick(View paramView) {
		// Trimming means surrounding spaces never reach the validators or departmentName.
		String name = this.activity.searchInput.getText().toString().trim();
		// Empty or whitespace-only input shows the hint as an error and logs nothing.
		if (TextUtils.isEmpty(name)) {
			this.activity.searchInput.setError(this.activity
					.getString(this.activity.hintResId));
			this.activity.searchInput.requestFocus();
		} else {
			// Only actionType 2 uses company-name validation. Every other value uses name
			// validation.
			if (1 == this.activity.actionType) {
				// Each branch logs its own event before checking, so rejected entries are counted
				// too.
				StatHelper.logEvent(this.activity, 2914);
				if (!GuideFindBlurActivity.isValidName(name)) {
					// On failure, departmentName is left unchanged and the step does not advance.
					this.activity.searchInput.setError(this.activity
							.getString(StringRes.invalidName));
					this.activity.searchInput.requestFocus();
					return;
				}
			} else if (2 == this.activity.actionType) {
				StatHelper.logEvent(this.activity, 2917);
				if (!GuideFindBlurActivity.isValidCompanyName(name)) {
					this.activity.searchInput.setError(this.activity
							.getString(StringRes.invalidCompanyName));
					this.activity.searchInput.requestFocus();
					return;
				}
			} else {
				// Same check as type 1, but logged as a different event.
				StatHelper.logEvent(this.activity, 2911);
				if (!GuideFindBlurActivity.isValidName(name)) {
					this.activity.searchInput.setError(this.activity
							.getString(StringRes.invalidName));
					this.activity.searchInput.requestFocus();
					return;
				}
			}
			// Stored before launchNextStep is called.
			this.activity.departmentName = name;
			this.activity.launchNextStep();
		}
	}
}
