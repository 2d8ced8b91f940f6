/*
 * Click handler that sends a title bar back click through the InputDialog's own onBackPressed
 * path.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class TitleBackClickListener implements View.OnClickListener {
	final InputDialog dialog;

	TitleBackClickListener(InputDialog paramHandWriteDialog) {
		this.dialog = paramHandWriteDialog;
	}

	@Override
	public void onClick(View paramView) {
		this.dialog.onBackPressed();
	}
}
