/*
 * Task handed to loadPath by ItemClickListener; executing it makes the selector's empty view
 * visible.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.Task;

class ShowProgressCallback implements Task {
	final ItemClickListener owner;

	ShowProgressCallback(ItemClickListener itemClickListener) {
		owner = itemClickListener;
	}

	@Override
	public void execute() {
		owner.adapter.activity.emptyView.setVisibility(View.VISIBLE);
	}
}
