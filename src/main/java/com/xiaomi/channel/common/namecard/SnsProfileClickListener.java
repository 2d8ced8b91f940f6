/*
 * Opens a web profile page for the first external ID stored under entryKey when its row is tapped.
 * The settings are read again at click time rather than captured when the row was built, so the
 * list must still be non-empty then.
 */
package com.xiaomi.channel.common.namecard;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.data.ExternalIdMap;
import com.xiaomi.channel.common.sns.SnsProfileWebViewActivity;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.util.ArrayList;

class SnsProfileClickListener implements View.OnClickListener {
    
	final NameCardAdapter adapter;
	final String entryKey;
	
    SnsProfileClickListener(NameCardAdapter adapter, String entryKey) {
        this.adapter = adapter;
        this.entryKey = entryKey;
    }
    
    @Override
    public void onClick(View v) {
    	ExternalIdMap externalIds = adapter.activity.detail.entry.getExternalIdMap();
    	ArrayList<BuddyEntry.ExternalIdSetting> settings = externalIds.get(entryKey);
    	BuddyEntry.ExternalIdSetting setting = settings.get(0);
    	
    	// The uid is the text before the first "@"; for example, "123@abc" gives "123", and a
    	// value with no "@" is used whole.
    	String uid = setting.contactValue.split("@")[0];
    	String url = setting.url;
        // A valid stored URL takes precedence; otherwise a fixed profile page is built from a
        // non-empty uid, and with neither an assertion fires and a message is logged.
        if (NetworkUtils.isValidUrl(url)){	        
	        Intent intent = new Intent(adapter.activity,
					SnsProfileWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("screenName", setting.name);
			adapter.activity.startActivity(intent);
        }else if(!TextUtils.isEmpty(uid)) {
            url  = "http://weibo.cn/dpool/ttt/h5/home.php?uid=" + uid;
			Intent intent = new Intent(adapter.activity,
					SnsProfileWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("screenName", setting.name);
			adapter.activity.startActivity(intent);
        } else {
        	NetworkUtils.assertTrue(false);
        	LogUtils.logMessage("Weibo ID is not stored correctly!!!");
        }
    }
}
