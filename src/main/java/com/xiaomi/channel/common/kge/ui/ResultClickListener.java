/*
 * File-row click handler that ends the selector with RESULT_OK, returning the bound FileInfo to
 * the caller under the extra key "result_lrc_file_info".
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.listing.data.FileInfo;

class ResultClickListener implements View.OnClickListener {
	final LrcFileAdapter adapter;
	final FileInfo lrcFileInfo;

	ResultClickListener(LrcFileAdapter lrcFileAdapter, FileInfo fileInfo) {
		adapter = lrcFileAdapter;
		lrcFileInfo = fileInfo;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// putExtra accepts this FileInfo only because it is Parcelable or Serializable.
		intent.putExtra("result_lrc_file_info", this.lrcFileInfo);
		adapter.activity.setResult(Activity.RESULT_OK, intent);
		adapter.activity.finish();
	}
}
