/*
 * Deletes one friend through an HTTP GET while a progress dialog is shown, then reports the
 * outcome on the UI thread. onPreExecute opens the dialog, doInBackground calls deleteRequest, and
 * onPostExecute routes to onResult, which dismisses the dialog, toasts the outcome and may finish
 * the activity. On success the friend is removed from the local buddy list before the list is
 * refreshed.
 */
package com.xiaomi.channel.common.network.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.BuddyManager;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class DeleteFriendTask extends AsyncTask<Void, Void, Boolean> {
	final Activity activity;
	final String friendId;
	final boolean finishActivity;
	ProgressDialog progressDialog;

	DeleteFriendTask(Activity activity, String friendId, boolean finishActivity) {
		this.activity = activity;
		this.friendId = friendId;
		this.finishActivity = finishActivity;
	}

	protected Boolean deleteRequest(Void... params) {
		Boolean result = false;
		String uuid = AccountHelper.getInstance(activity).getUuid();
		// The domain part is stripped for the URL and query, while the local removal in
		// removeBuddy uses the id as passed in.
		String friendAccount = AccountNameUtils.stripDomain(friendId);
		String url = String.format(ServerUrls.friendDeleteUrl, uuid,
				friendAccount);

		ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
		nvps.add(new BasicNameValuePair("uuid", uuid));
		nvps.add(new BasicNameValuePair("friend", friendAccount));
		try {
			String response = HttpHelper.requestGet(url, nvps);
			if (!TextUtils.isEmpty(response)) {
				JSONObject jobj = new JSONObject(response);
				// Only an S value of ok counts as success; an empty body, any other reply or an
				// exception leaves the result false and the local list untouched.
				if (jobj.has("S") && jobj.getString("S").equalsIgnoreCase("ok")) {
					result = true;
					BuddyManager manager = BuddyManager.getInstance();
					if ( manager != null ) {
						manager.removeBuddy(friendId, activity);
						manager.refreshBuddies(activity, true);
					}
				}
			}
		} catch (IOException e) {
			LogUtils.error(e);
		} catch (JSONException e) {
			LogUtils.error(e);
		}
		return result;
	}

	protected void onResult(Boolean result) {

		// The toast is shown only together with the dismissal, so it is skipped if the dialog has
		// already closed or the activity is finishing.
		if (progressDialog != null && progressDialog.isShowing() && ! activity.isFinishing() ) {
			progressDialog.dismiss();
			Toast.makeText(activity, result ? StringRes.deleteFriendSucceeded : StringRes.deleteFriendFailed,
					Toast.LENGTH_SHORT).show();
		}

		if (finishActivity && ! activity.isFinishing() ) {
			activity.finish();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, null,
				activity.getString(StringRes.deletingFriend));
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return deleteRequest(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult(result);
	}

}
