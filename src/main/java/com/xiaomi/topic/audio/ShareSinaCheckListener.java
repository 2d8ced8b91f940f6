/*
 * Guards the social share box so that it can only stay checked while the user profile is bound.
 */
package com.xiaomi.topic.audio;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.UserProfile;

class ShareSinaCheckListener implements CompoundButton.OnCheckedChangeListener {

  final PicWithAudioActivity owner;

  ShareSinaCheckListener(PicWithAudioActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    UserProfile profile = UserProfile.load(owner.context);
    // Checking the box without a bound profile unchecks it again and starts binding, and no
    // preference is stored.
    if (isChecked && (profile == null || !profile.isBinded())) {
      owner.syncToSinaBox.setChecked(false);
      AppState.getApplication().getSnsBinder().bindByType(owner.context, "SINA_WEIBO_MIBA");
    } else {
      // The toast follows the box's current state, while pref_share_sina stores isChecked;
      // ShareStateRunnable reads this preference to restore the box.
      int toastStrId = owner.syncToSinaBox.isChecked() ?
          R.string.share_to_sinaweibo_str : R.string.cancel_share_sinaweibo_str;
      Toast.makeText(owner.context, toastStrId, Toast.LENGTH_SHORT).show();
      PreferenceUtils.putBoolean(owner.context, "pref_share_sina",
        isChecked);
    }
  }

}
