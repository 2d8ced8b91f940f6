/*
 * Updates one profile field of the contact shown in a NameCardActivity, then may finish that
 * activity with a result. Callers or subclasses such as SaveCompanyTask set field, a non-null
 * newValue and optionally resultIntent before it runs. doInBackground sends the change, and
 * onPostExecute decides whether to close the activity.
 */
package com.xiaomi.channel.common.namecard;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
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

class UpdateFieldTask extends NameCardBaseTask {
	
	final NameCardActivity activity;
	NameCardItem field;
	String newValue;
	Intent resultIntent = null;
	
	UpdateFieldTask(NameCardActivity activity) {
		super(activity);
		
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... ignored) {

		Boolean ret = false;
		this.newValue = newValue.trim();
		// An unchanged value after trimming returns true without a request, so onPostExecute can
		// still finish the activity.
		if(this.newValue.equals(field.range.second)) {
			// identical value
			ret = true;
		}
		else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(field.label, newValue));
			params.add(new BasicNameValuePair("uuid", activity.uuid));

			final String url = String.format(ServerUrls.userUrl, activity.uuid);

			try {
				String json = HttpHelper.requestGet(url, params);
				if (TextUtils.isEmpty(json)) {
					return ret;
				}
				JSONObject root = new JSONObject(json);
				if (root.has("S") && root.getString("S").equalsIgnoreCase("ok")) {
					ContentValues cv = new ContentValues();
					cv.put(field.value, newValue);
					if(NameCardActivity.getAccountService() != null) {
						// After the local write, activity.detail is replaced by a newly loaded
						// object, so code holding the old detail does not see the new value.
						NameCardActivity.getAccountService().updateEntry(activity, cv, activity.detail.entry.buddyId);
						
						// reload the detail so it reflects the saved value
						activity.detail = NameCardActivity.getAccountService().loadEntryDetail(activity.detail.entry.buddyId, activity);
					}
					ret = true;
				}
			} catch (IOException e) {
				LogUtils.error(e);
			} catch (JSONException e) {
				LogUtils.error(e);
			}
		}
		return ret;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		
		super.onPostExecute(result);
		
		// finish with the result data when a pending operation asked for it
		if (result && activity.pendingOperation >= 0 && resultIntent != null) {
			
			// For example, a pendingOperation of -1, or a resultIntent left null as the
			// constructor sets it, keeps the activity open after success.
			activity.setResult(Activity.RESULT_OK, resultIntent);
			activity.finish();
		}
	}
}
