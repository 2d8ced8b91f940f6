/*
 * Reacts to any change of a flag switch. It recomputes the full flag set from the settings screen
 * and saves it with SetFlagsTask, using the first external id of the screen's type and reporting
 * to the activity's flagsCallback.
 */
package com.xiaomi.channel.common.sns;

import android.widget.CompoundButton;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.data.BuddyEntry;

import java.util.ArrayList;
import java.util.Objects;

class SnsFlagToggleListener implements CompoundButton.OnCheckedChangeListener {
  final SnsSettingsActivity activity;

  SnsFlagToggleListener(SnsSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    int flags = activity.buildFlags();
    String uuid = AccountHelper.get(activity).getUuid();
    // Requires the external id map to hold a non-empty list for snsType; only the first entry is
    // used.
    BuddyEntry.ExternalIdSetting snsEntry = (BuddyEntry.ExternalIdSetting) ((ArrayList) activity.buddyDetail.entry.getExternalIdMap()
            .get(activity.snsType)).get(0);
    // Takes the part before the first "@", so "123@SINA_WEIBO" sends the id "123".
    String snsId = snsEntry.contactValue.split("@")[0];
    SetFlagsTask task = new SetFlagsTask(
            Objects.requireNonNull(SnsTypeRegistry.getInstance()), activity, uuid, activity.snsType, snsId, flags, activity.flagsCallback);
    task.execute();
  }
}
