/*
 * Forwards every click on its view to the owning layout's startPlayback and keeps no state of its
 * own.
 */
package com.xiaomi.topic.audio;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

  final LocalVoicePlayLayout owner;

  PlayClickListener(LocalVoicePlayLayout owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.startPlayback();
  }

}
