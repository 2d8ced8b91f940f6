/*
 * Folder-row click handler: reads the FileInfo stored as the row's tag and asks the activity's
 * file manager to load that path, passing a progress task and a result callback.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.FileInfo;

class ItemClickListener implements View.OnClickListener {
	final LrcFileAdapter adapter;

	ItemClickListener(LrcFileAdapter lrcFileAdapter) {
		adapter = lrcFileAdapter;
	}

	@Override
	public void onClick(View view) {
		// Depends on bindView having set the row's tag to its FileInfo.
		FileInfo fileInfo = (FileInfo) view.getTag();
		adapter.activity.fileManager.loadPath(fileInfo.fileName, adapter.activity,
		        					   new ShowProgressCallback(this),
		        					   new LrcFolderLoadResultCallback(this));
	}
}
