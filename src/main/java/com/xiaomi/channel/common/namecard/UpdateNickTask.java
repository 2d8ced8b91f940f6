/*
 * Changes the nickname of the contact shown in a NameCardActivity on the server and, on success,
 * in the stored entry, the in-memory entry and AccountHelper. Success needs an "S" field equal to
 * "ok", ignoring case; anything else, or an IO or JSON error, returns false.
 */
package com.xiaomi.channel.common.namecard;

import android.content.ContentValues;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountHelper;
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

class UpdateNickTask extends NameCardBaseTask {
	
	final NameCardActivity activity;
	/**
	 * Must be set before the task runs; it is sent as given, with no trim and no unchanged-value
	 * check, so the request is always made.
	 */
	String nick;
	
	UpdateNickTask(NameCardActivity activity) {
		super(activity);
		
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... ignored) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nick", nick));
		params.add(new BasicNameValuePair("uuid", activity.uuid));

		final String url = String.format(ServerUrls.nickPutUrl, activity.uuid);

		try {
			String json = HttpHelper.requestGet(url, params);
			if (TextUtils.isEmpty(json)) {
				return false;
			}
			JSONObject root = new JSONObject(json);
			if (root.has("S") && root.getString("S").equalsIgnoreCase("ok")) {
				ContentValues cv = new ContentValues();
				cv.put("display_name", nick);
				if(NameCardActivity.getAccountService() != null) {
					NameCardActivity.getAccountService().updateEntry(activity, cv, activity.detail.entry.buddyId);					
				}
				
				// update the loaded entry and the account's nick
				activity.detail.entry.nickName = nick;
				// The account nickname is updated even when no account service is available for
				// the stored entry.
				AccountHelper.getInstance(activity).setNickName(nick);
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
