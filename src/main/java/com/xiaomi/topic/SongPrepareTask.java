/*
 * Background step that makes sure a publish request's lyric file has a cloud URL. An upload is
 * considered only when columnLrcUrl is empty and the local lyric file exists. A finished earlier
 * upload supplies its URL (result 1); otherwise a TopicFile record is created or reused and result
 * 2 makes onPostExecute start the upload with SongPrepareListener. In every other case the lyrics
 * count as published. Result 1 continues with startPrefetch while the accompaniment still needs
 * uploading, else with startSyncPlay; -1 follows an error already reported.
 */
package com.xiaomi.topic;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.listing.data.LocalWorkCache;
import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.listing.data.UploaderHolder;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.topic.data.TopicCacheManager;
import com.xiaomi.topic.data.TopicFile;

import java.io.File;

import org.json.JSONException;

class SongPrepareTask extends AsyncTask<Void, Void, Integer> {
  final MediaActionHandler host;

  SongPrepareTask(MediaActionHandler host) {
    this.host = host;
  }

  @Override
  protected Integer doInBackground(Void... params) {
    host.notifyProgress(host.getPublishRequest().getProgress());

    int resultCode = -1;
    if (NetworkUtils.isSdCardMissing() || NetworkUtils.isSdCardUnavailable()) {
      host.finishWithError(host.getResourceString(R.string.sdcard_is_absent));
      resultCode = -1;
    } else {
      // If the URL is already set or no local lyric file exists, the else branch marks the lyrics
      // published without uploading.
      if (TextUtils.isEmpty(host.getPublishRequest().columnLrcUrl) && !TextUtils.isEmpty(host.getPublishRequest().columnLrcLocalPath) && new File(host.getPublishRequest().columnLrcLocalPath).exists()) {
        // already uploaded: take the url of the uploaded file
        if (host.getPublishRequest().columnLrcFilePublishId > 0 && host.getPublishRequest().lrcFile != null
            && host.getPublishRequest().lrcFile.result == 2
            && !TextUtils.isEmpty(host.getPublishRequest().lrcFile.cloudFileUrl)) {
          host.getPublishRequest().columnLrcFilePublished = true;
          host.getPublishRequest().columnLrcUrl = host.getPublishRequest().lrcFile.cloudFileUrl;
          TopicCacheManager.getInstance().prepareAndSave(host.getPublishRequest());

          host.notifyProgress(host.getPublishRequest().getProgress());
          // Local works are updated only here, where a new lyric URL was just obtained.
          updateLocalWorks();
          resultCode = 1;
        } else {
          host.notifyProgress(host.getPublishRequest().getProgress());
          if (host.getPublishRequest().columnLrcFilePublishId == 0 || host.getPublishRequest().lrcFile == null) { // create song file object
            // Unlike the accompaniment record, this one gets an empty mimeType and no topicId.
            TopicFile file = new TopicFile();
            file.id = TopicFile.generateLocalId();
            file.localFilePath = host.getPublishRequest().columnLrcLocalPath;
            file.mimeType = "";
            file.checkSha1 = true;
            file.uploadTarget = "kge";
            file.result = 0;
            file.errorText = "";
            file.setUploader(UploaderHolder.getUploader());
            file.refreshSizes();
            try {
              // A JSONException from validate is swallowed; the record is stored either way.
              file.validate();
            } catch (JSONException e) {
            }
            host.getPublishRequest().lrcFile = file;
            host.getPublishRequest().columnLrcFilePublishId = file.id;
            TopicCacheManager.getInstance().prepareAndSave(host.getPublishRequest());
          }
          // Also reached with an existing unfinished record, whose upload is then restarted.
          resultCode = 2;
        }
      } else {
        host.getPublishRequest().columnLrcFilePublished = true;
        TopicCacheManager.getInstance().prepareAndSave(host.getPublishRequest());

        host.notifyProgress(host.getPublishRequest().getProgress());
        resultCode = 1;
      }
    }

    return resultCode;
  }

  /**
   * Writes the new lyric URL both to the cached Accompany and to the saved KgeSong, clearing
   * MediaCache first; it relies on findWork returning the request's work.
   */
  private void updateLocalWorks() {
    KgeSong song = LocalWorksLoader.getInstance().findWork(host.getPublishRequest().localFilePath);
    MediaCache.getInstance().clear();

    Accompany accompany = LocalWorkCache.getInstance().getWork(song.getId(), song.getMusicName());
    if (accompany != null) {
      accompany.userCustomLrcUrl = host.getPublishRequest().columnLrcUrl;
      LocalWorkCache.getInstance().updateWork(accompany);
    }

    song.setLyricsUrl(host.getPublishRequest().columnLrcUrl);
    LocalWorksLoader.getInstance().saveWork(song);
  }

  @Override
  protected void onPostExecute(Integer result) {
    super.onPostExecute(result);

    if (result == 1) {
      // Prefetch is chosen only while an accompaniment upload is requested and not yet published;
      // otherwise playback sync follows.
      if (host.getPublishRequest().uploadAccompany && !host.getPublishRequest().accompanyPublished) {
        host.startPrefetch();
      } else {
        host.startSyncPlay();
      }
    } else if (result == 2){
      TopicCacheManager.getInstance().startTask(host.getPublishRequest().lrcFile, new SongPrepareListener(this), false);
    }
  }
}
