/*
 * Click handler that opens the name card's options menu, whatever view it is attached to.
 */
package com.xiaomi.channel.common.namecard;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
  final NameCardActivity activity;

  ReloadClickListener(NameCardActivity paramNameCardActivity) {
    this.activity = paramNameCardActivity;
  }

  @Override
  public void onClick(View paramView) {
    this.activity.showMenu();
  }
}
