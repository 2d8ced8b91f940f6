/*
 * Sends a friend action request with a numeric action code for one account and shows the outcome.
 * onPreExecute opens a cancellable progress dialog whose cancel listener cancels this task,
 * doInBackground calls sendRequest, and onPostExecute hands the code to showResult. showResult
 * toasts on success, shows an alert with the reason on failure, reports a boolean to the callback,
 * and finishes the activity when the shared ActionState.finishWhenDone flag is set, clearing it
 * afterwards.
 */
package com.xiaomi.channel.common.network.friend;

import android.app.Activity;
import android.app.AlertDialog;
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

public class FriendActionTask  extends AsyncTask<Boolean, Void, Integer>  {
	private final String friendId;
	private final Activity activity;
	private final int action;
	ResultCallback callback;
	ProgressDialog progressDialog;

	public FriendActionTask(String friendId, int action, ResultCallback cb, Activity activity) {
		this.friendId = friendId;
		this.callback = cb;
		this.activity = activity;
		this.action = action;
	}
	
	// 0 success; 1 user not found; 2 cannot add self; 3 too many friends; 4 other failure
	protected Integer sendRequest( Boolean... params) {
		// Starts as 4 so that an empty reply, an exception or an unrecognised R value all end as
		// other failure; e.g. R E_CannotAddSelf yields 2.
		int result = 4;
		String uuid = AccountHelper.getInstance(activity).getUuid();
		String friendAccount = AccountNameUtils.stripDomain(friendId);
		
		ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair uuidNvp = new BasicNameValuePair("uuid", uuid);
		
		nvps.clear();
		nvps.add(uuidNvp);
		nvps.add(new BasicNameValuePair("friend", friendAccount));
		nvps.add(new BasicNameValuePair("action", String.valueOf(action)));
		String url = String.format(ServerUrls.friendPutUrl, uuid,
				friendAccount);
		
		try {
			String response = HttpHelper.requestGet(url, nvps);
			if (!TextUtils.isEmpty(response)) {
				JSONObject jobj = new JSONObject(response);
				if (jobj.has("S") && jobj.getString("S").equalsIgnoreCase("ok")) {
					result = 0;
				} else {
					if ("E_UserNotFound".equalsIgnoreCase(jobj
							.optString("R"))) {
						result = 1;
					} else if ("E_CannotAddSelf".equalsIgnoreCase(jobj
							.optString("R"))) {
						result = 2;
					} else if ("E_TooManyFriends".equalsIgnoreCase(jobj
							.optString("R"))) {
						result = 3;
					}
				}
			}
		} catch (IOException e) {
			LogUtils.error(e);
		} catch (JSONException e) {
			LogUtils.error(e);
		}
		// The buddy list is refreshed after every request, whatever the result, including after a
		// network or JSON error.
		BuddyManager manager = BuddyManager.getInstance();
		if ( manager != null ) {
			manager.refreshBuddies(activity, true);
		}
		return result;
	}
	
	protected void showResult(Integer result) {
		if ( ! activity.isFinishing() && progressDialog.isShowing() ) {
			progressDialog.dismiss();
		}
		
		// Action 0 gets its own success text; any other action code uses the second one.
		if ( result == 0 ) {
			String info = action == 0
					? activity.getString(StringRes.defaultActionSucceeded) : activity.getString(StringRes.otherActionSucceeded);
			Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
		} else {
			// Result 4, or any code not listed, falls through to the generic failure reason.
			int reason = StringRes.friendActionFailed;
			switch (result) {
			case 2:
				reason = StringRes.cannotAddSelf;
				break;
			case 3:
				reason = StringRes.tooManyFriends;
				break;
			case 1:
				reason = StringRes.userNotFound;
				break;
			default:
				break;
			}
			String reasontext = activity.getString(reason);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(reasontext);
			builder.setPositiveButton(StringRes.ok, null);
			builder.show();
		}
		if ( callback != null ) {
			// The callback learns only success or failure, not which failure code occurred.
			callback.onResult(result == 0);
		}
		// The flag is static and shared, so it is reset after one use to keep later tasks from
		// finishing their activities.
		if ( ActionState.finishWhenDone ) {
			activity.finish();
			ActionState.finishWhenDone = false;
		}
		super.onPostExecute(result);
	}

	
	@Override
	protected Integer doInBackground(Boolean... params) {
		return sendRequest(params);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();

	}

	@Override
	protected void onPostExecute(Integer result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		// Cancelling this dialog cancels the task, and a cancelled AsyncTask gets onCancelled
		// instead of onPostExecute, so showResult does not run then.
		progressDialog = ProgressDialog.show(activity, "",
				activity.getString(StringRes.friendActionInProgress), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new FriendActionCancelListener(this));
		super.onPreExecute();
	}
}
