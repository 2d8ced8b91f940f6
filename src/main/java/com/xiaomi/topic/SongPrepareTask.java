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

/**
 * Prepares the recorded song for publishing. doInBackground returns -1 on error, 1 when the song
 * url is known and 2 when the song file still has to be uploaded. onPostExecute acts on that code.
 */
class SongPrepareTask extends AsyncTask<Void, Void, Integer> {
  final MediaActionHandler host;

  SongPrepareTask(MediaActionHandler host) {
    this.host = host;
  }

  @Override
  protected Integer doInBackground(Void... params) {
    host.updateUi(host.getItem().snapshot());

    int resultCode = -1;
    if (NetworkUtils.isSdCardMissing() || NetworkUtils.isSdCardUnavailable()) {
      host.showError(host.getResourceString(R.string.sdcard_is_absent));
      resultCode = -1;
    } else {
      // Upload is needed only when no url is set yet and the local song file exists. Otherwise the
      // item is marked ready as it is.
      if (TextUtils.isEmpty(host.getItem().lrcUrl) && !TextUtils.isEmpty(host.getItem().songPath) && new File(host.getItem().songPath).exists()) {
        // already uploaded: take the url of the uploaded file
        if (host.getItem().fileId > 0 && host.getItem().songFile != null
            && host.getItem().songFile.status == 2
            && !TextUtils.isEmpty(host.getItem().songFile.songUrl)) {
          host.getItem().songReady = true;
          host.getItem().lrcUrl = host.getItem().songFile.songUrl;
          TopicCacheManager.getInstance().updateInDb(host.getItem());

          host.updateUi(host.getItem().snapshot());
          // Local work entries keep their own lyrics url, so they are pointed at the new one.
          updateLocalWorks();
          resultCode = 1;
        } else {
          host.updateUi(host.getItem().snapshot());
          // An existing file record is reused, so a repeated run uploads the same record. A fileId
          // of 0 or a missing songFile means none was made yet.
          if (host.getItem().fileId == 0 || host.getItem().songFile == null) { // create song file object
            TopicFile file = new TopicFile();
            file.localId = TopicFile.generateLocalId();
            file.filePath = host.getItem().songPath;
            file.mimeType = "";
            file.pending = true;
            file.source = "kge";
            file.status = 0;
            file.errorText = "";
            file.setUploader(UploaderHolder.getUploader());
            file.normalize();
            try {
              file.toJson();
            } catch (JSONException e) {
            }
            host.getItem().songFile = file;
            host.getItem().fileId = file.localId;
            // Stored before the upload starts, so the new fileId is already saved when the task
            // runs again.
            TopicCacheManager.getInstance().updateInDb(host.getItem());
          }
          resultCode = 2;
        }
      } else {
        host.getItem().songReady = true;
        TopicCacheManager.getInstance().updateInDb(host.getItem());

        host.updateUi(host.getItem().snapshot());
        resultCode = 1;
      }
    }

    return resultCode;
  }

  private void updateLocalWorks() {
    KgeSong song = LocalWorksLoader.getInstance().findWork(host.getItem().musicId);
    MediaCache.getInstance().clear();

    Accompany accompany = LocalWorkCache.getInstance().getWork(song.getId(), song.getMusicName());
    if (accompany != null) {
      accompany.userCustomLrcUrl = host.getItem().lrcUrl;
      LocalWorkCache.getInstance().updateWork(accompany);
    }

    song.setLyricsUrl(host.getItem().lrcUrl);
    LocalWorksLoader.getInstance().saveWork(song);
  }

  @Override
  protected void onPostExecute(Integer result) {
    super.onPostExecute(result);

    // Ready songs go to prefetch first, unless prefetch is off or already done. Result -1 has
    // already shown its error.
    if (result == 1) {
      if (host.getItem().prefetchEnabled && !host.getItem().prefetchDone) {
        host.startPrefetch();
      } else {
        host.startSyncPlay();
      }
    } else if (result == 2){
      // Upload progress and completion are handled by SongPrepareListener.
      TopicCacheManager.getInstance().upload(host.getItem().songFile, new SongPrepareListener(this), false);
    }
  }
}
