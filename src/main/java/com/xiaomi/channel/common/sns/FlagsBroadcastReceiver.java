/*
 * Applies flag-change broadcasts to the settings screen: it writes the new flags into the first
 * stored setting of the named SNS type, stores the re-serialized external id map on the buddy
 * entry, and refreshes the check boxes.
 */
package com.xiaomi.channel.common.sns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.data.ExternalIdMap;

import java.util.ArrayList;

class FlagsBroadcastReceiver extends BroadcastReceiver {
  final SnsSettingsActivity activity;
  FlagsBroadcastReceiver(SnsSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    //check again, make sure this is appointed intent we want
    if("com.xiaomi.channel.common.SNS_SET_FLAGS".
        equalsIgnoreCase(intent.getAction())){
      String bindType = intent.getStringExtra("SNS_TYPE");
      // A missing extra gives 0, which replaces every earlier flag bit.
      int flags = intent.getIntExtra("SNS_FLAGS", 0);
      ExternalIdMap ids = activity.buddyDetail.entry.getExternalIdMap();
      if(ids.hasSettings(bindType)){
        ArrayList settings = (ArrayList) ids.get(bindType);
        BuddyEntry.ExternalIdSetting oldSetting = (BuddyEntry.ExternalIdSetting) settings.get(0);
        oldSetting.flags  = flags;
        // The old entry is removed by its contact value and the edited setting is added back, so
        // the map holds the new flags before toString serializes it into the entry.
        ids.removeContactValue(bindType, oldSetting.contactValue);
        ids.addSetting(oldSetting);
        String newStringExternalIds = ids.toString();
        activity.buddyDetail.entry.setExternalIds(newStringExternalIds);
        activity.refreshSettings();
      }
    }
  }
}
