/*
 * Sends the comment text for the viewed contact to the server on a background thread and, on
 * success, mirrors it locally. Success requires a response whose "S" field equals "ok", ignoring
 * case. An empty response, any other reply, or an IO or JSON error (which is logged) returns
 * false.
 */
package com.xiaomi.channel.common.namecard;

import android.content.ContentValues;
import android.text.TextUtils;

import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateCommentsTask extends NameCardBaseTask {
	final NameCardActivity activity;
	String comments;
	public UpdateCommentsTask(NameCardActivity activity, String comments) {
		super(activity);	
		this.activity = activity;
		this.comments = comments;
	}
	@Override
	protected Boolean doInBackground(Void... ignored) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("comments", this.comments));
		// The "uuid" parameter carries activity.token and "friend" carries activity.uuid; the URL
		// is formatted from the same two values in that order.
		params.add(new BasicNameValuePair("uuid", activity.token));
		params.add(new BasicNameValuePair("friend", activity.uuid));

		final String url = String.format(ServerUrls.friendCommentsPutUrl,
				activity.token, activity.uuid);

		try {
			String json = HttpHelper.requestGet(url, params);
			if (TextUtils.isEmpty(json)) {
				return false;
			}
			JSONObject root = new JSONObject(json);
			// example of response {"S":"ok"}
			if (root.has("S") && root.getString("S").equalsIgnoreCase("ok")) {
				ContentValues cv = new ContentValues();
				cv.put("comments", this.comments);
				// Without an account service, the local store is skipped, but the in-memory entry
				// below is still updated.
				if (NameCardActivity.getAccountService() != null) {
					NameCardActivity.getAccountService().updateEntry(activity, cv,
							activity.detail.entry.buddyId);
				}
				activity.detail.entry.alias = this.comments;
				return true;
			}
		} catch (IOException e) {
			LogUtils.error(e);
		} catch (JSONException e) {
			LogUtils.error(e);
		}
		return false;
	}
}
