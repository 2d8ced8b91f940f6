package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.topic.R;

/**
 * Resolves the street address for the location just found, then starts the first loads of both
 * nearby lists. The lookup runs in the background, and the result is applied on the UI thread.
 */
class NearbyAddressResolveTask extends AsyncTask<Void, Void, String> {
	final NearbyLocationCallback owner;

	NearbyAddressResolveTask (NearbyLocationCallback owner) {
		this.owner = owner;
	}

	@Override
	protected String doInBackground(Void... params) {
		return resolveAddress(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showAddress(result);
	}

	protected String resolveAddress(Void... params) {
		return owner.locator.getAddress();
	}

	/**
	 * A null or empty address falls back to the "unknown address" text, so the title never shows a
	 * blank city.
	 */
	protected void showAddress(String address) {
		if (TextUtils.isEmpty(address)) {
			owner.activity.cityName = owner.activity.getString(R.string.unknown_address);
		} else {
			owner.activity.cityName = address;
		}
		owner.activity.updateCityTitle();
		
		// Page 0 of both lists is loaded only after the city name is set, so the title is ready
		// when the results arrive.
		owner.activity.loadNearbyPage(0);
		owner.activity.loadCocityPage(0);
		super.onPostExecute(address);
	}
}
