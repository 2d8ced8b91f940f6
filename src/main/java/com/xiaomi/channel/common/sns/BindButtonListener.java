/*
 * Handles a tap on one network's row in the bind settings screen. A disabled row only shows a
 * short "unavailable" toast. An enabled row opens SnsSettingsActivity when its type is already
 * bound, and otherwise asks the application's SNS instance to start binding that type.
 */
package com.xiaomi.channel.common.sns;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.data.AppState;

class BindButtonListener implements View.OnClickListener {
  final SnsBindSettingsActivity activity;
  final boolean enabled;
  final String snsType;

  BindButtonListener(SnsBindSettingsActivity activity, boolean enabled, String snsType) {
    this.activity = activity;
    this.enabled = enabled;
    this.snsType = snsType;
  }

  @Override
  public void onClick(View v) {
    // enabled is fixed when the listener is built, so availability is never rechecked on later
    // taps.
    if (this.enabled) {
      // Bound state is read from the activity's current buddyDetail at click time, so after a
      // refreshed detail the same row can take the other branch.
      if (SnsTypeRegistry.isBound(this.activity.buddyDetail, this.snsType)) {
        Intent intent = new Intent(this.activity, SnsSettingsActivity.class);
        intent.putExtra("BED", this.activity.buddyDetail);
        intent.putExtra("SNS_TYPE", snsType);
        this.activity.startActivity(intent);
      } else {
        AppState.getApplication().getSnsInstance().bindByType(this.activity, this.snsType);
      }
    } else {
      Toast.makeText(this.activity, this.activity.getString(StringRes.snsBindUnavailable), Toast.LENGTH_SHORT).show();
    }
  }
}
