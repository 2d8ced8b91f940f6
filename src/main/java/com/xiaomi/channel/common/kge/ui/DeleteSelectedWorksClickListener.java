/*
 * Handles the select-mode delete button. It restores the list's full layout, deletes the checked
 * works through the page, and hides the bottom bar.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Deletes the checked songs and then leaves the select layout.
 */
class DeleteSelectedWorksClickListener
  implements View.OnClickListener
{
  final LocalWorksListPage page;
  /**
   * These are the LayoutParams that enterSelectMode gave a bottom margin. Resetting them undoes
   * that margin.
   */
  final FrameLayout.LayoutParams params;
  final LinearLayout deleteButton;

  DeleteSelectedWorksClickListener(LocalWorksListPage paramLocalWorksListPage, FrameLayout.LayoutParams paramLayoutParams, LinearLayout paramLinearLayout)
  {
    this.page = paramLocalWorksListPage;
    this.params = paramLayoutParams;
    this.deleteButton = paramLinearLayout;
  }

  @Override
  public void onClick(View paramView)
  {
    this.params.setMargins(0, 0, 0, 0);
    this.page.listView.setLayoutParams(this.params);
    // The margins are cleared first, so the list is already back at full size when the remaining
    // rows are redrawn.
    this.page.deleteSelectedItems();
    this.deleteButton.setVisibility(View.GONE);
  }
}
