/*
 * Acts as a Releasable hook whose release does no work itself. It posts a
 * RefreshOnUiThreadRunnable, so the page's cursor update runs on the activity's UI thread.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.Releasable;

class LibraryDataChangeListener implements Releasable {

	final LocalWorksListPage page;

	LibraryDataChangeListener(LocalWorksListPage localWorksListPage) {
		this.page = localWorksListPage;
	}

	@Override
	public void release() {
		this.page.activity.runOnUiThread(new RefreshOnUiThreadRunnable(this));
	}
}
