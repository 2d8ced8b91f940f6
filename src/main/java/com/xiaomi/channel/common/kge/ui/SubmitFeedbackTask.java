/*
 * Background sender for accompaniment feedback. onPreExecute shows a progress dialog on the UI
 * thread, doInBackground builds a type mask from the two checkboxes and calls KgeApi.sendFeedback
 * with the music id and text, and onPostExecute dismisses the dialog and parses the JSON reply. A
 * reply with code 0 shows success and closes the activity; an empty reply or bad JSON shows a
 * failure toast.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.KgeApi;
import com.xiaomi.channel.common.listing.data.LocalDataException;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.SoftInputUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitFeedbackTask extends AsyncTask {
	final SubmitFeedbackListener owner;
	/**
	 * Created in onPreExecute and dismissed in showSubmitResult, both on the UI thread.
	 */
	ProgressDialog progressDialog = null;

	SubmitFeedbackTask(SubmitFeedbackListener submitFeedbackListener) {
		owner = submitFeedbackListener;
	}

	protected String submitInBackground(Void... voids) {
		// Mask from the checkboxes: only the first gives "1", only the second "2", both "3",
		// neither "0".
		int feedbackType = 0x0;
		if (owner.activity.firstCheckBox.isChecked()) {
			feedbackType |= 0x1;
		}
		if (owner.activity.secondCheckBox.isChecked()) {
			feedbackType |= 0x2;
		}
		if (owner.activity.firstCheckBox.isChecked() && owner.activity.secondCheckBox.isChecked()) {
			feedbackType |= 0x3;
		}
		try {
			// Returns the raw response body; a LocalDataException is logged and becomes null,
			// which showSubmitResult reports as failure.
			return KgeApi.sendFeedback(owner.activity.context, owner.activity.musicId, String.valueOf(feedbackType), owner.activity.feedbackInput.getText().toString());
		} catch (LocalDataException e) {
			LogUtils.error(e);
			return null;
		}
	}

	/**
	 * Runs on the UI thread via onPostExecute; the dialog is dismissed before any outcome is
	 * shown.
	 */
	protected void showSubmitResult(String result) {
		progressDialog.dismiss();
		if (TextUtils.isEmpty(result)) {
			Toast.makeText(owner.activity.context, owner.activity.context.getString(StringIds.feedback_submit_failed), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject obj = new JSONObject(result);
			// A non-zero code shows no toast and leaves the screen open.
			if (obj.getInt("code") == 0) {
				Toast.makeText(owner.activity.context, owner.activity.context.getString(StringIds.feedback_submit_success), Toast.LENGTH_SHORT).show();
				SoftInputUtils.hideKeyboard(owner.activity.context, owner.activity.feedbackInput);
				owner.activity.finish();
			}
		} catch (JSONException e) {
			Toast.makeText(owner.activity.context, owner.activity.context.getString(StringIds.feedback_submit_failed), Toast.LENGTH_SHORT).show();
			LogUtils.error(e);
		}
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		return submitInBackground((Void[]) objects);
	}

	@Override
	protected void onPostExecute(Object obj) {
		showSubmitResult((String) obj);
	}

	@Override
	protected void onPreExecute() {
		// Indeterminate and cancelable, so the user can dismiss the dialog while the task keeps
		// running.
		progressDialog = ProgressDialog.show(owner.activity.context, null, owner.activity.context.getText(StringIds.feedback_submitting), true, true);
	}
}
