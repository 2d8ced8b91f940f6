/*
 * Toggles one bar in the grid's selection, held in adapter.activity.selectedTopics, and shows or
 * hides that item's check icon to match. A bar already in the activity's removal set can't be
 * selected and only triggers a toast. Adding is refused once the selection size equals
 * activity.counter. After any accepted change, updateCommitText refreshes the commit label.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.xiaomi.topic.R;
import com.xiaomi.topic.data.TopicInfo;

class SelectBarItemClickListener implements View.OnClickListener {

  final SelectBarGridAdapter adapter;
  final TopicInfo bar;
  final ImageView checkIcon;
  
  SelectBarItemClickListener(SelectBarGridAdapter adapter, TopicInfo bar, ImageView checkIcon) {
    this.adapter = adapter;
    this.bar = bar;
    this.checkIcon = checkIcon;
  }
  
  @Override
  public void onClick(View view) {
    if (adapter.activity.isInBarsToRemove(bar)) {
      Toast.makeText(adapter.activity.getApplicationContext(), R.string.selectbar_exist, Toast.LENGTH_SHORT).show();
    } else {
      if (adapter.activity.selectedTopics.contains(bar)) {
        adapter.activity.selectedTopics.remove(bar);
        checkIcon.setVisibility(View.GONE);
      } else {
        if (adapter.activity.selectedTopics.size() == adapter.activity.counter) {
          Toast.makeText(adapter.activity.getApplicationContext(), R.string.selectbar_cantselect, Toast.LENGTH_SHORT).show();
          // Returning here skips updateCommitText, since the selection didn't change.
          return;
        }
        adapter.activity.selectedTopics.add(bar);
        checkIcon.setVisibility(View.VISIBLE);
      }
      adapter.activity.updateCommitText();
    }
  }

}
