/*
 * Abstract download listener for one category's pack: when a download finishes, it treats the key
 * as the downloaded file's path, unzips it into that category's directory, and deletes the archive
 * only if unzipping succeeded.
 */
package com.xiaomi.channel.common.smiley;

import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;

public abstract class AnimemojiFileListener implements ProgressListener {
	protected int category;
	
	public void setCategory(int category) {
		this.category = category;
	}
	
	@Override
	public void onCompleted(String key) {
		if (NetworkUtils.unzip(key, AnimemojiManager.getDirectory(category)))
			new File(key).delete();
	}
}
