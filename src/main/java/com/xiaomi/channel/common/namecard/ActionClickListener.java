/*
 * Click handler for the card row: records a stat event against the adapter's activity, then asks
 * that activity to open its wall list.
 */
package com.xiaomi.channel.common.namecard;

import android.view.View;

import com.xiaomi.channel.common.utils.StatHelper;

class ActionClickListener implements View.OnClickListener {
    final NameCardAdapter adapter;

    ActionClickListener(NameCardAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
    	StatHelper.recordEvent(adapter.activity, 2236);
		adapter.activity.openWallList();
    }
}
