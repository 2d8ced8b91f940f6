/*
 * Confirmation preference for logging off, whose message and button actions depend on whether the
 * account has a password set. The constructor chooses the texts and stores one listener per
 * button. onClick forwards the pressed button to that listener before the normal DialogPreference
 * handling. logOff clears local account state, finishes the host Activity and runs the remaining
 * work as a background task.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.AccountStore;
import com.xiaomi.topic.NotificationHelper;
import com.xiaomi.topic.R;
import com.xiaomi.topic.UserProfile;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.IdFilter;
import com.xiaomi.topic.manager.CacheCleaner;

public class LogoffDialog extends DialogPreference {

	private View.OnClickListener negativeListener;
	private View.OnClickListener positiveListener;

	public LogoffDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without an account neither listener is set, so both buttons only close the dialog.
		if (AccountHelper.hasAccount(context)) {
			// loginType 1 with passwordSet 0 offers to set a password first, with logging off
			// anyway as the negative choice.
			if (AccountHelper.getInstance(getContext()).getAccountSettings().loginType == 1
					&& AccountHelper.getInstance(getContext()).getAccountSettings().passwordSet == 0) {
				setDialogMessage(R.string.notif_pwd_not_set);
				setPositiveButtonText(R.string.common_set_password);
				setNegativeButtonText(R.string.logoff_anyway);
				positiveListener = new ResetPasswordClickListener(this);
				negativeListener = new DialogConfirmListener(this);
			} else {
				setDialogMessage(R.string.logoff_confirm);
				setPositiveButtonText(R.string.queding);
				setNegativeButtonText(R.string.cancel);
				positiveListener = new DialogCancelListener(this);
				// No negative action; cancel just closes the dialog.
				negativeListener = null;
			}
		}
	}

	/**
	 * The preference's context must be an Activity, because it is cast and finished; notifications
	 * 1 and 2 are cancelled last.
	 */
	final void logOff() {
		AccountStore accountStore = new AccountStore(getContext());
		accountStore.clearCredentials();
		AccountHelper.clearInstance();
		UserProfile.deleteProfile(getContext());

		CacheCleaner.clearCacheAndLog();
		((Activity) getContext()).finish();

		IdFilter.clearAll();

		XMTopicApplication.execute(new LogoffTask(this));

		NotificationHelper.cancelNotification(getContext(), 1);
		NotificationHelper.cancelNotification(getContext(), 2);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (positiveListener != null) {
				// Listeners receive null as the view, so they cannot rely on it.
				positiveListener.onClick(null);
			}
		} else {
			if (negativeListener != null) {
				negativeListener.onClick(null);
			}
		}
		super.onClick(dialog, which);
	}
}
