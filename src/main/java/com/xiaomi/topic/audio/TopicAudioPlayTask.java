/*
 * Playback notification for a topic voice clip, registered under its key when built through
 * create. Both setItem and enqueue pass through clampPosition, which keeps listenCount from
 * dropping below the current item's before the item is stored. matches identifies the same clip by
 * local file name, and the text getters return the topic fields.
 */
package com.xiaomi.topic.audio;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.kge.lyrics.MediaItem;
import com.xiaomi.kge.playback.PlaybackNotification;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.VoiceInfo;

public class TopicAudioPlayTask extends PlaybackNotification {

  private String topicId;
  private String topicName;
  private String topicText;

  private TopicAudioPlayTask(Context context, String key, TopicVoicePlayer player,
      VoiceInfo item, Intent clickIntent, String topicId, String topicName, String topicText) {
    super(context, key, player, item, clickIntent);
    this.topicId = topicId;
    this.topicName = topicName;
    this.topicText = topicText;
  }

  /**
   * The constructor is private, so callers outside this class go through create, and each task it
   * builds is registered with PlaybackNotification under key.
   */
  public static TopicAudioPlayTask create(Context context, String key,
      TopicVoicePlayer player, VoiceInfo item, Intent clickIntent, String topicId, String topicName, String topicText) {
    TopicAudioPlayTask task =
        new TopicAudioPlayTask(context, key, player, item, clickIntent, topicId, topicName, topicText);
    PlaybackNotification.register(key, task);
    return task;
  }

  @Override
  public void setItem(MediaItem item) {
    clampPosition((VoiceInfo) item);
  }

  public void enqueue(VoiceInfo item) {
    clampPosition(item);
  }

  /**
   * When the current count is 12, a new item at 10 is raised to 12 and one at 15 keeps 15; getItem
   * must be non-null here.
   */
  public void clampPosition(VoiceInfo item) {
    // never let the listen count go below the current item's
    if (item.listenCount < ((VoiceInfo) getItem()).listenCount) {
      item.listenCount = ((VoiceInfo) getItem()).listenCount;
    }
    super.setItem(item);
  }

  @Override
  public boolean matches(MediaItem item) {
    // Items that are not VoiceInfo never match; VoiceInfo items match when their localFileName
    // strings are equal.
    if (!(item instanceof VoiceInfo)) {
      return false;
    }
    return ((VoiceInfo) item).localFileName.equals(((VoiceInfo) getItem()).localFileName);
  }

  @Override
  public int getIcon() {
    return R.drawable.ico_voice_statusbar;
  }

  @Override
  public String getTitle() {
    return topicId;
  }

  @Override
  public String getText() {
    return topicName;
  }

  @Override
  public String getSubtitle() {
    return topicText;
  }

  /**
   * Returns the player passed to create, cast back to TopicVoicePlayer.
   */
  public TopicVoicePlayer showNotification() {
    return (TopicVoicePlayer) getPlayer();
  }
}
