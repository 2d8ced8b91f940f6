/*
 * Saves one company by rebuilding the whole company list as JSON and sending it through
 * UpdateFieldTask. Before running, callers set companyName, the dates and privacyLevel, and set
 * companyItem to replace an existing row. Without a matching companyItem, the company is appended,
 * subject to a five-row limit and a duplicate-name check.
 */
package com.xiaomi.channel.common.namecard;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.StringRes;

import java.util.ArrayList;

import org.json.JSONArray;

class SaveCompanyTask extends UpdateFieldTask {
	final NameCardActivity activity;
	String companyName;
	String startDate;
	String endDate;
	String privacyLevel;
	NameCardItem companyItem;
	
	private ArrayList<NameCardItem> entries;
	
	SaveCompanyTask(NameCardActivity activity) {
		super(activity);
		this.activity = activity;
	}
	
	private boolean hasValue(String value) {
		for(NameCardItem item : entries) {
			if(((String) item.range.second).equals(value)) {
				return true;
			}
		}
		return false;
	}
	@Override
	protected Boolean doInBackground(Void... ignored) {
		
		// refresh from the network first when lastActiveTime is not set
		if(activity.detail.lastActiveTime == 0) {
			if(!activity.refreshFromNetwork()) {
				return false;
			}
		}
		
		entries = NameCardViewHelper.buildCompanyItems(activity, activity.detail.entry.aliasList);
		JSONArray valueList = new JSONArray();
			
		boolean exists = false;
		for (NameCardItem item : entries) {		
			ExtraFieldHolder range = new ExtraFieldHolder(
					new Pair<String, String>("start", this.startDate),
					new Pair<String, String>("end", this.endDate),
					new Pair<String, String>("privacy", privacyLevel)
			);
			
			// The row equal to companyItem is replaced by one carrying the edited name plus the
			// start, end and privacy fields; other rows are kept unchanged.
			if(this.companyItem != null && this.companyItem.equals(item)) {
				item = new NameCardItem(
						8,
						new Pair<String, String>(activity.getString(StringRes.companyTitle), companyName), 
						StringRes.companyFieldTitle, 
						StringRes.companyDialogTitle,
						"com", "company",
						DrawableRes.companyIcon,
						range
				);
				exists = true;
			}
			
			if(!TextUtils.isEmpty((CharSequence) item.range.second)) {
				activity.addJsonItem(valueList, item);
			}
		}
		
		if(!exists) {
			int size = entries != null ? entries.size() : 0;

			// no existing item was replaced, so a new one is added
			if(size >= 5) {
				failureRes = StringRes.companyLimitReached;
				return false;
			}
			
			if(hasValue(companyName)) {
				failureRes = StringRes.companyExists;
				return false;
			}

			NameCardItem item = new NameCardItem(
					8,
					new Pair<String, String>(activity.getString(StringRes.companyTitle), companyName), 
					StringRes.companyFieldTitle, 
					StringRes.companyDialogTitle,
					"com", "company",
					DrawableRes.companyIcon
			);
			activity.addJsonItem(valueList, item);	
		}

		// The current value is the stored alias list, so when the rebuilt JSON equals it after
		// trimming, the parent skips the request and reports success.
		this.field = new NameCardItem(
				8,
				new Pair<String, String>(activity.getString(StringRes.companyTitle), activity.detail.entry.aliasList), 
				StringRes.companyFieldTitle, 
				StringRes.companyDialogTitle,
				"com", "company",
				DrawableRes.companyIcon
		);
		
		newValue = valueList.toString();
		resultIntent = new Intent();
		// After the parent succeeds, this intent goes back to the caller if a pending operation is
		// set.
		resultIntent.putExtra("extra_intent_operation_result_data_corporation", companyName);
		return super.doInBackground(ignored);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}
	
}
