/*
 * Sends a friend request for one account over HTTP on a background thread and reports the outcome
 * on the UI thread. The constructors all lead into the seven-argument one, defaulting showProgress
 * to true and code to null. onPreExecute may open a progress dialog, doInBackground delegates to
 * requestAddFriend, which maps the server's JSON reply to a code from 0 to 3, and onPostExecute
 * dismisses the dialog, toasts, notifies the listener, broadcasts the result and may finish the
 * activity. The static finishActivity flag is shared by every instance and is cleared after one
 * use.
 */
package com.xiaomi.channel.common.network.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.BuddyManager;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendTask extends AsyncTask<String, Object, Integer> {
	/**
	 * Shared across all instances: when true, the next task to reach onPostExecute finishes its
	 * context as an Activity and resets the flag to false.
	 */
	public static boolean finishActivity = false;

	protected String friendId;
	private FriendAddCallback listener;
	private final Context context;
	private final int source;
	private final String referer;
	private final String verifyMsg;
	private final boolean showProgress;
	private ProgressDialog progressDialog;
	private final String code;

	public AddFriendTask(Context context, String friendId, String verifyMsg,
			String referer, int source) {
		this(context, friendId, verifyMsg, referer, source, true);
	}

	public AddFriendTask(Context context, String friendId, String verifyMsg,
			String referer, int source, String code) {
		this(context, friendId, verifyMsg, referer, source, true, code);
	}

	public AddFriendTask(Context context, String friendId, String verifyMsg,
			String referer, int source, boolean str) {
		this(context, friendId, verifyMsg, referer, source, str, null);
	}

	public AddFriendTask(Context context, String friendId, String verifyMsg,
			String referer, int source, boolean showProgress, String code) {
		this.context = context;
		this.friendId = friendId;
		this.verifyMsg = verifyMsg;
		this.referer = referer;
		this.source = source;
		this.showProgress = showProgress;
		this.code = code;
	}

	@Override
	protected Integer doInBackground(String... param) {
		return requestAddFriend(param);
	}

	/**
	 * @return 0 成功 ;1 系统异常;2 对方拒绝了你的好友申请;3 添加的好友总数已到达上限.
	 */
	protected Integer requestAddFriend(String... param) {
		// Starts as 1 so that any path not matched below, including an empty response, an
		// IOException, a JSONException or an unknown R value, reports a system failure.
		int result = 1;
		String uuid = AccountHelper.getInstance(context).getUuid();
		String url = String.format(ServerUrls.friendUrlV31, uuid, friendId);
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uuid", uuid));
		params.add(new BasicNameValuePair("friend", friendId));
		params.add(new BasicNameValuePair("verifyMsg", verifyMsg));
		// referer and code are sent only when non-empty, while verifyMsg is always added, even if
		// it is null or empty.
		if (!TextUtils.isEmpty(referer)) {
			params.add(new BasicNameValuePair("referer", referer));
		}
		if (!TextUtils.isEmpty(code)) {
			params.add(new BasicNameValuePair("code", code));
		}
		try {
			String found = HttpHelper.requestGet(url, params);
			if (!TextUtils.isEmpty(found)) {
				JSONObject jobj = new JSONObject(found);
				// Success needs an S field equal to ok, ignoring case, and then triggers a buddy
				// list refresh; otherwise R picks the failure, e.g. S err with R E_TooManyFriends
				// gives 3.
				if (jobj.has("S")
						&& jobj.getString("S").equalsIgnoreCase("ok")) {
					result = 0;
					BuddyManager manager = BuddyManager.getInstance();
					if (manager != null) {
						manager.refreshBuddies(context, true);
					}
				} else {
					if ("E_RequestDenied".equalsIgnoreCase(jobj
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
		return result;
	}

	public void setListener(FriendAddCallback listener) {
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The dialog is only dismissed while the context Activity is not finishing.
		if (progressDialog != null && progressDialog.isShowing()
				&& !((Activity) context).isFinishing()) {
			progressDialog.dismiss();
		}
		// For result 0, a referer of i takes priority over source 7; a value outside 0 to 3 keeps
		// this initial success prompt.
		int prompt = StringRes.addFriendSucceeded;
		switch (result) {
		case 0:
			if ("i".equals(referer)) {
				prompt = StringRes.addFriendSucceededFromReferrer;
			} else if (source == 7) {
				prompt = StringRes.addFriendSucceededFromSource;
			} else {
				prompt = StringRes.addFriendSucceeded;
			}
			break;
		case 1:
			prompt = StringRes.addFriendFailed;
			break;
		case 2:
			prompt = StringRes.addFriendDenied;
			break;
		case 3:
			prompt = StringRes.tooManyFriends;
			break;
		}
		Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
		if (listener != null) {
			listener.onResult(result);
		}

		// The broadcast is sent for every outcome, carrying the target account as uuid and the
		// numeric result code.
		Intent intent = new Intent("com.xiaomi.channel.action_add_friend");
		intent.putExtra("uuid", friendId);
		intent.putExtra("result", result);
		context.sendBroadcast(intent);
		if (finishActivity) {
			((Activity) context).finish();
			finishActivity = false;
		}
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		int stringId = "i".equals(referer) ? StringRes.addingFriendFromReferrer
				: StringRes.addingFriend;
		// With showProgress false no dialog is created and progressDialog stays null, which
		// onPostExecute checks before dismissing.
		if (showProgress) {
			progressDialog = ProgressDialog.show(context, "",
					context.getString(stringId), true);
		}
	}
}
