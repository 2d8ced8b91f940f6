/*
 * Opens the online status screen for the card's account only in debug builds, once details are
 * loaded and the account is not empty; otherwise the click does nothing. The account goes in the
 * extra_account_name extra that OnlineStatusActivity reads.
 */
package com.xiaomi.channel.common.namecard;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.channel.BuildFlags;

class OnlineStatusClickListener implements View.OnClickListener {
  final NameCardActivity activity;

  OnlineStatusClickListener(NameCardActivity paramNameCardActivity) {
    this.activity = paramNameCardActivity;
  }

  @Override
  public void onClick(View paramView) {
    if ((BuildFlags.isDebug) && (this.activity.detail != null) && (!TextUtils.isEmpty(this.activity.detail.entry.account))) {
      String accout = this.activity.detail.entry.account;
      Intent intent = new Intent(this.activity, OnlineStatusActivity.class);
      intent.putExtra("extra_account_name", accout);
      this.activity.startActivity(intent);
    }
  }
}
