/*
 * Takes a tapped result row as departmentName and advances, without the validation that typed
 * input goes through.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;
import android.widget.AdapterView;

class BlurItemClickListener implements AdapterView.OnItemClickListener {
	final GuideFindBlurActivity activity;

	BlurItemClickListener(GuideFindBlurActivity paramGuideFindBlurActivity) {
		this.activity = paramGuideFindBlurActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int i, long l) {
		// Rows past the loaded items, such as a footer, are ignored. getItem takes the raw
		// position because the list's adapter counts header rows.
		if (i - this.activity.listView.getHeaderViewsCount() < this.activity.items.size()) {
			// For example, with 1 header and 5 items, position 6 gives 5, which is not below 5, so
			// that row is ignored. Items reaching here must be Strings for the cast.
			String str = (String) this.activity.listView.getAdapter().getItem(
					i);
			this.activity.departmentName = str;
			this.activity.launchNextStep();
		}
	}
}
