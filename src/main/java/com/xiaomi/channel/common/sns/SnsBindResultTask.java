/*
 * Runs the inherited bind task and, once the result is known, shows a dialog with either the
 * success string or the task's errorMessage. The OK button goes to a BindClickListener that holds
 * this task and the result.
 */
package com.xiaomi.channel.common.sns;

import android.app.Activity;
import android.app.AlertDialog;

import com.xiaomi.channel.common.StringRes;

import java.util.Objects;

class SnsBindResultTask extends SnsBindTask {
	
	final SnsBindSuccessRunnable owner6;
	
	SnsBindResultTask(final SnsBindSuccessRunnable owner6, SnsTypeRegistry snsTypeRegistry, final Activity activity, final String userId, final String snsType, final String oauthToken, final String oauthTokenSecret, final String errorMessage, final boolean postMessageEnabled,
			SnsCallback callback) {
		super(Objects.requireNonNull(snsTypeRegistry), activity, userId, snsType, oauthToken, oauthTokenSecret, errorMessage, postMessageEnabled,
				callback);
		
		this.owner6 = owner6;
	}
	
	@Override
	protected void showResult(Boolean result) {
		super.showResult(result);
		
		// No dialog is built once the activity is finishing, so the BindClickListener path is
		// never reached in that case.
		if (activity.isFinishing()) {
			return;
		}
		
		String message = activity.getString(StringRes.operation_success);
		
		// A false result swaps in the errorMessage given to the constructor.
		if (!result) {
			message = errorMessage;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton(
				StringRes.ok, new BindClickListener(this, result));
		builder.show();
	}
	
}
