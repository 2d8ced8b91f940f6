/*
 * An empty click handler; setting it makes the view clickable, so the view takes clicks while
 * doing nothing with them.
 */
package com.xiaomi.topic.audio;

import android.view.View;

class TouchAreaClickListener implements View.OnClickListener {

  final TouchAreaView touchArea;

  TouchAreaClickListener(TouchAreaView touchArea) {
    this.touchArea = touchArea;
  }

  @Override
  public void onClick(View v) {
  }
}
