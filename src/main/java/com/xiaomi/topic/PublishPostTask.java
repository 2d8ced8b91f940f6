/*
 * Final publish step. It builds a JSON description of the recorded song and posts it to the topic
 * with TopicApi.shareHot. It reads the request's songId, cloudFileUrl and columnLrcUrl, set by
 * earlier steps, plus metadata of the local work found by localFilePath. On success the request is
 * marked result 2, saved, and progress and completion are notified. Every failure path calls
 * finishWithError, with the server message only when the server reported one. All work happens in
 * doInBackground; there is no onPostExecute.
 */
package com.xiaomi.topic;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.topic.data.TopicCacheManager;

import org.json.JSONException;
import org.json.JSONObject;

class PublishPostTask extends AsyncTask<Void, Void, Void> {
  final MediaActionHandler host;

  PublishPostTask(MediaActionHandler host) {
    this.host = host;
  }

  @Override
  protected Void doInBackground(Void... params) {
    try {
      host.notifyProgress(host.getPublishRequest().getProgress());

      if (NetworkUtils.isSdCardMissing() || NetworkUtils.isSdCardUnavailable()) {
        host.finishWithError(host.getResourceString(R.string.sdcard_is_absent));
        return null;
      }

      KgeSong song = LocalWorksLoader.getInstance().findWork(host.getPublishRequest().localFilePath);
      // A missing local work is reported with an empty message.
      if (song == null) {
        host.finishWithError("");
        return null;
      }

      // info packed to post param
      final JSONObject info = new JSONObject();
      info.put("txt", convertContent(host.getPublishRequest().songDescription));
      info.put("mimeType", "audio/mp3");

      // The nested "kge" object is put into info before it is filled; info keeps the same object,
      // so later fields still appear in info.toString().
      JSONObject musicInfo = new JSONObject();
      info.put("kge", musicInfo);
      musicInfo.put("song_id", host.getPublishRequest().songId);
      musicInfo.put("song_url", host.getPublishRequest().cloudFileUrl);
      musicInfo.put("music_id", song.getMusicId());
      musicInfo.put("music_name", song.getMusicName());
      musicInfo.put("lrc_url", host.getPublishRequest().columnLrcUrl);
      musicInfo.put("album_img_url", song.getAlbumImgUrl());
      musicInfo.put("singer_name", song.getSingerName());
      musicInfo.put("song_start", song.getSongStart());
      musicInfo.put("song_end", song.getSongEnd());
      musicInfo.put("song_file_size", song.getSongFileSize());
      musicInfo.put("song_type", song.getSongType());

      // Sharing bits: 2 for weibo, 1 for miliao, so both give 3 and neither gives 0.
      int feature = 0;
      if (host.getPublishRequest().shareToWeibo) {
        feature |= 2;
      }

      if (host.getPublishRequest().shareToMiliao) {
        feature |= 1;
      }

      TopicApi api = new TopicApi(TopicCacheManager.getInstance().getContext());
      ApiResult result = api.shareHot(host.getPublishRequest().topicId, "", 9, info.toString(), feature,
          host.getPublishRequest().resultToMibas, host.getPublishRequest().resultAtTargets);
      // Code 0 is the only success; the request is saved as finished before completion is
      // notified.
      if (result.code == 0) {
        host.getPublishRequest().result = 2;
        host.getPublishRequest().errorText = "";
        TopicCacheManager.getInstance().prepareAndSave(host.getPublishRequest());

        host.notifyProgress(host.getPublishRequest().getProgress());
        host.notifyCompleted();
      } else {
        // Only server-side errors pass their message on; other failures give an empty string.
        host.finishWithError(result.hasServerError() ? result.message : "");
      }
    } catch (JSONException e) {
      LogUtils.error(e);
      host.finishWithError("");
    }

    return null;
  }

  /**
   * Null or empty text becomes ""; otherwise smileys are converted and the result turned into a
   * String.
   */
  private String convertContent(String text) {
    return TextUtils.isEmpty(text) ? "" : SmileyManager.getInstance().convertSmileys(text, 1).toString();
  }
}
