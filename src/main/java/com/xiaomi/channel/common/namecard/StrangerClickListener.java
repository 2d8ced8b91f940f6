/*
 * Opens CommonFriendActivity for the adapter's strangerId when the row is tapped and the network
 * is connected; offline, it only shows a long toast and starts nothing.
 */
package com.xiaomi.channel.common.namecard;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.NetworkUtils;

class StrangerClickListener implements View.OnClickListener {
    final NameCardAdapter adapter;

    StrangerClickListener(NameCardAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
        // Connectivity is checked at tap time, not when the row was built.
        if (NetworkUtils.isNetworkConnected(adapter.activity)) {
	        Intent intent = new Intent(adapter.activity, CommonFriendActivity.class);
	        intent.putExtra("stranger_id", adapter.strangerId);
	        adapter.activity.startActivity(intent);
        }
        else {
        	Toast.makeText(adapter.activity, StringRes.networkUnavailable, Toast.LENGTH_LONG).show();
        }
    }
}
