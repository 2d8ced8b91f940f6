/*
 * On click, records the and_kge_shareLrc event and starts UploadCustomAccompanyActivity for a
 * result under its requestCode. No storage check is made first, and the library activity gets the
 * outcome back through that code.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.kge.KgeManager;

class UploadAccompanyClickListener implements View.OnClickListener {

	final MyLibraryActivity activity;

	UploadAccompanyClickListener(MyLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        KgeManager.getCallback().onUpdate(this.activity.context, "and_kge_shareLrc");
        this.activity.startActivityForResult(new Intent(this.activity, UploadCustomAccompanyActivity.class), UploadCustomAccompanyActivity.requestCode);
	}

}
