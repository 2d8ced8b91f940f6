/*
 * Listener for syncToSinaCheckBox. Checking it while no bound profile exists unchecks the box,
 * hides the keyboard and starts SNS binding of type "SINA_WEIBO_MIBA". Every other change shows an
 * on/off toast and saves the state under "pref_share_sina".
 */
package com.xiaomi.topic.ui;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.channel.common.utils.SoftInputUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.UserProfile;

class SinaShareCheckListener implements CompoundButton.OnCheckedChangeListener {
  final TopicFloatInputActivity activity;

  SinaShareCheckListener(TopicFloatInputActivity activity) {
    this.activity = activity;
  }

  public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    UserProfile profile = UserProfile.load(activity.context);
    if (isChecked && (profile == null || !profile.isBinded())) {
      SoftInputUtils.hideKeyboard(activity.context, activity.inputEdit);
      // setChecked(false) changes the state, so it fires this listener again with isChecked false.
      // That call takes the else branch and stores false.
      activity.syncToSinaCheckBox.setChecked(false);
      AppState.getApplication().getSnsInstance()
          .bindByType(activity.context, "SINA_WEIBO_MIBA");
    } else {
      // The toast reads the box's current state, which matches isChecked here.
      Toast.makeText(
          activity.context,
          activity.syncToSinaCheckBox.isChecked() ? R.string.share_to_sinaweibo_str
              : R.string.cancel_share_sinaweibo_str, Toast.LENGTH_SHORT).show();
      PreferenceUtils.setBoolean(activity.context,
          "pref_share_sina", isChecked);
    }
  }
}
