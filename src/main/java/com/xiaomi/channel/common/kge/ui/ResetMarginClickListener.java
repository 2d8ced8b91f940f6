/*
 * Leaves selection mode on the local works page. It clears the list's margins and hides the delete
 * button.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

class ResetMarginClickListener
  implements View.OnClickListener
{
  final LocalWorksListPage page;
  final FrameLayout.LayoutParams params;
  final LinearLayout deleteButton;

  ResetMarginClickListener(LocalWorksListPage paramLocalWorksListPage, FrameLayout.LayoutParams paramLayoutParams, LinearLayout paramLinearLayout)
  {
    this.page = paramLocalWorksListPage;
    this.params = paramLayoutParams;
    this.deleteButton = paramLinearLayout;
  }

  @Override
  public void onClick(View paramView)
  {
    // The layout params object is the one passed in, so its margins are zeroed and it is reapplied
    // to the list view.
    this.params.setMargins(0, 0, 0, 0);
    this.page.listView.setLayoutParams(this.params);
    this.page.selectMode = false;
    // Rebinding every row lets SongListAdapter hide the checkboxes and restore the publish click
    // on each row now that selectMode is false.
    this.page.adapter.notifyDataSetChanged();
    this.deleteButton.setVisibility(View.GONE);
  }
}
