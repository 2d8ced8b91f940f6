/*
 * Maps audio event types onto the topic voice player, which then ends buffering, moves its
 * position, finishes playback or is released.
 */
package com.xiaomi.topic.audio;

import com.xiaomi.channel.common.audio.AudioEvent;
import com.xiaomi.channel.common.audio.AudioEventListener;
import com.xiaomi.kge.PlayState;

class RecorderEventListener implements AudioEventListener {

  final TopicVoicePlayer owner;

  RecorderEventListener(TopicVoicePlayer owner) {
    this.owner = owner;
  }

  @Override
  public void onAudioEvent(AudioEvent event) {
    switch (event.type) {
      case 2:
        owner.stopBuffering();
        break;
      // The long cast keeps current * duration from overflowing int; current 50 of total 200 with
      // duration 8000 gives position 2000.
      case 4: {
        // scale the reported progress to the player's duration
        int pos = (int) ((long) event.current * owner.getDuration() / event.total);
        owner.setPosition(pos, true);
      }
        break;
      case 0:
        owner.finishPlayback();
        break;
      case 3:
        // Release is skipped when the player is already stopped.
        if (owner.getStatus() != PlayState.Stoped) {
          owner.release();
        }
        break;
      default:
        break;
    }
  }

}
