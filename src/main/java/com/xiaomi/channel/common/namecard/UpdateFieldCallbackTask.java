/*
 * Updates one field of the signed-in user's own profile on the server and in the local store, then
 * reports the value through a StringCallback. It needs only a Context and takes the user's uuid
 * from AccountHelper, where UpdateFieldTask works on a NameCardActivity. Callers must set field
 * and a non-null newValue before it runs.
 */
package com.xiaomi.channel.common.namecard;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.ActivityAsyncTask;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFieldCallbackTask extends ActivityAsyncTask {
	NameCardItem field;
	String newValue;
	BuddyEntryDetail entryDetail;
	String uuid;
	Context context;
	StringCallback callback;
	
	protected UpdateFieldCallbackTask(Context context, StringCallback cb) {
		super(context);
	    // The uuid is read once here and used both in the URL and as a request parameter.
	    uuid = AccountHelper.getInstance(context).getUuid();
	    this.context = context;
	    this.callback = cb;
	}

	@Override
	protected Boolean doInBackground(Void... ignored) {

		Boolean ret = false;
		// Because of the trim, a new value of "  abc " against a stored "abc" counts as unchanged
		// and succeeds without a request.
		this.newValue = newValue.trim();
		if(this.newValue.equals(field.range.second)) {
			// identical value
			ret = true;
		}
		else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The server parameter name is field.label, while the local column written below is
			// field.value.
			params.add(new BasicNameValuePair(field.label, newValue));
			params.add(new BasicNameValuePair("uuid", uuid));

			final String url = String.format(ServerUrls.userUrl, uuid);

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

						// The own entry is loaded first, because its entryId is needed for the
						// update. The store may not hold it; then only the server has the value.
						entryDetail = NameCardActivity.getAccountService().
								loadEntryDetail(AccountHelper.getInstance(context).getEntryId(), context);
						if (entryDetail != null) {
							NameCardActivity.getAccountService().updateEntry(context, cv, entryDetail.entry.buddyId);
							// reload the detail so it reflects the saved value
							entryDetail = NameCardActivity.getAccountService().
									loadEntryDetail(entryDetail.entry.buddyId, context);
						}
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
		// Runs whatever the result, so the callback receives the trimmed value even when the
		// update failed.
		callback.onSelected(newValue);
	}
}
