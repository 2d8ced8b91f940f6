/*
 * Click listener that finishes the title bar's hosting activity; when the title bar's context is
 * not an Activity, the click does nothing.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.content.Context;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final TitleBarCommon titleBar;

	CloseClickListener(TitleBarCommon titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void onClick(View v) {
		Context context = titleBar.getContext();
		if ((context instanceof Activity))
			((Activity) context).finish();
	}
}
