/*
 * Background step that makes sure a publish request's accompaniment is published before playback
 * sync starts. It derives the local music path from the request's localFilePath. With no file
 * there, the accompaniment counts as published. With a cloud URL already known, the music metadata
 * is submitted directly through KgeApi. Otherwise a TopicFile upload record is created or reused.
 * doInBackground returns 1 (onPostExecute calls startSyncPlay), 2 (onPostExecute starts the upload
 * with AccompanyPrepareListener, which calls startPrefetch on completion) or -1 (already reported
 * through finishWithError, nothing further). Every change to the request is persisted with
 * TopicCacheManager.prepareAndSave.
 */
package com.xiaomi.topic;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.listing.data.KgeApi;
import com.xiaomi.channel.common.listing.data.LocalWorkCache;
import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.listing.data.ServiceResponse;
import com.xiaomi.channel.common.listing.data.UploaderHolder;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.kge.lyrics.MusicStorage;
import com.xiaomi.topic.data.TopicCacheManager;
import com.xiaomi.topic.data.TopicFile;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

class AccompanyPrepareTask extends AsyncTask<Void, Void, Integer> {
  /**
   * Also read by AccompanyPrepareListener through its outer reference.
   */
  final MediaActionHandler host;

  AccompanyPrepareTask(MediaActionHandler host) {
    this.host = host;
  }

  @Override
  protected Integer doInBackground(Void... params) {
    host.notifyProgress(host.getPublishRequest().getProgress());

    // -1 means the error was already reported; onPostExecute ignores it.
    int resultCode = -1;
    if (NetworkUtils.isSdCardMissing() || NetworkUtils.isSdCardUnavailable()) {
      host.finishWithError(host.getResourceString(R.string.sdcard_is_absent));
      resultCode = -1;
    } else {
      MediaCache.getInstance().clear();

      // The first id part of localFilePath is parsed as a base-10 long, so it must be decimal
      // digits; the path is rebuilt the same way for the upload record further down.
      String musicPath = MusicStorage.musicPath(Long.parseLong(MusicStorage.getFirstIdPart(host
          .getPublishRequest().localFilePath), 10), MusicStorage.getLastPart(host.getPublishRequest().localFilePath));
      File file = new File(musicPath);
      // No local accompaniment file means there is nothing to upload or submit, so the step is
      // marked done and playback sync follows.
      if (!file.exists()) {
        host.getPublishRequest().accompanyPublished = true;
        TopicCacheManager.getInstance().prepareAndSave(host.getPublishRequest());

        host.notifyProgress(host.getPublishRequest().getProgress());
        resultCode = 1;
      } else {
        // A previously created upload record that finished (result 2) with a cloud URL supplies
        // accompanyUrl, so a resumed request submits directly instead of uploading again.
        if (host.getPublishRequest().accompanyPublishId > 0 && host.getPublishRequest().accompanyFile != null) {
          if (host.getPublishRequest().accompanyFile.result == 2 &&
              !TextUtils.isEmpty(host.getPublishRequest().accompanyFile.cloudFileUrl)) {
            host.getPublishRequest().accompanyUrl = host.getPublishRequest().accompanyFile.cloudFileUrl;
            TopicCacheManager.getInstance().prepareAndSave(host.getPublishRequest());
          }
        }

        if (!TextUtils.isEmpty(host.getPublishRequest().accompanyUrl)) { // publish accompany directly
          KgeSong song = LocalWorksLoader.getInstance().findWork(host.getPublishRequest().localFilePath);
          MediaPlayer mp = null;
          try {
            // The player is only used to read the track duration, e.g. 215400 ms becomes 215
            // seconds after the division below.
            mp = new MediaPlayer();
            mp.setDataSource(musicPath);
            mp.prepare();
            // Submits music name, accompaniment URL, lyric URL, singer, duration in seconds and
            // file size in bytes.
            ServiceResponse serviceResponse = KgeApi.submitMusic(TopicCacheManager.getInstance()
                .getContext(), song.getMusicName(), host.getPublishRequest().accompanyUrl,
                host.getPublishRequest().columnLrcUrl, song.getSingerName(), mp.getDuration() / 1000,
                new File(musicPath).length());

            mp.release();
            if (serviceResponse.isSuccess()) {
              host.getPublishRequest().accompanyPublished = true;
              TopicCacheManager.getInstance().prepareAndSave(host.getPublishRequest());

              // The locally cached Accompany is also flagged as custom-published with the lyric
              // URL, so local works match the server state.
              Accompany accompany = LocalWorkCache.getInstance().getWork(song.getId(),
                  song.getMusicName());
              if (accompany != null) {
                accompany.customPublished = true;
                accompany.userCustomLrcUrl = host.getPublishRequest().columnLrcUrl;
                LocalWorkCache.getInstance().updateWork(accompany);
              }

              host.notifyProgress(host.getPublishRequest().getProgress());
              resultCode = 1;
            } else {
              host.finishWithError(host.getResourceString(R.string.publish_accompany_failed));
              resultCode = -1;
            }
          } catch (IOException e) {
            LogUtils.error(e);
            host.finishWithError(host.getResourceString(R.string.publish_accompany_failed));
            resultCode = -1;
          } catch (JSONException e) {
            LogUtils.error(e);
            host.finishWithError(host.getResourceString(R.string.publish_accompany_failed));
            resultCode = -1;
          }
        } else {
          host.notifyProgress(host.getPublishRequest().getProgress());
          // A new record is made only when none exists. An existing record that has not finished
          // is kept, and result 2 restarts its upload.
          if (host.getPublishRequest().accompanyPublishId == 0 || host.getPublishRequest().accompanyFile == null) {
            TopicFile file1 = new TopicFile();
            // The record is not tied to a topic.
            file1.topicId = -1L;
            file1.id = TopicFile.generateLocalId();
            file1.localFilePath = MusicStorage.musicPath(Long.parseLong(
                MusicStorage.getFirstIdPart(host.getPublishRequest().localFilePath), 10), MusicStorage
                .getLastPart(host.getPublishRequest().localFilePath));
            file1.mimeType = "audio/mp3";
            file1.checkSha1 = true;
            file1.uploadTarget = "kge";
            file1.result = 0;
            file1.errorText = "";
            file1.setUploader(UploaderHolder.getUploader());
            file1.refreshSizes();
            // A JSONException from validate is swallowed; the record is stored either way.
            try {
              file1.validate();
            } catch (JSONException e) {
            }
            host.getPublishRequest().accompanyFile = file1;
            // Storing the local id lets a later run find this record through accompanyPublishId.
            host.getPublishRequest().accompanyPublishId = file1.id;
            TopicCacheManager.getInstance().prepareAndSave(host.getPublishRequest());
          }
          resultCode = 2;
        }
      }
    }

    return resultCode;
  }

  @Override
  protected void onPostExecute(Integer result) {
    super.onPostExecute(result);

    // Runs on the UI thread after doInBackground.
    if (result == 1) {
      host.startSyncPlay();
    } else if (result == 2) {
      TopicCacheManager.getInstance().startTask(host.getPublishRequest().accompanyFile, new AccompanyPrepareListener(this), false);
    }
  }


}
