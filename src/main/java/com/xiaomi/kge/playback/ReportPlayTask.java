/*
 * Reports one play of the owner's trackId through KgeApi; any exception is logged and swallowed
 * rather than rethrown.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.listing.data.KgeApi;

class ReportPlayTask implements Runnable {

	final MusicPlayer owner;
	
	ReportPlayTask(MusicPlayer owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			KgeApi.reportPlayCount(owner.getContext(), owner.trackId);
		} catch (Exception e) {
			LogUtils.error(e);
		}
	}

}
