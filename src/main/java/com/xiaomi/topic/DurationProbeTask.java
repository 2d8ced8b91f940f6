/*
 * Background first step of publishing a recorded song: it makes sure the song behind the owner's
 * publish request has a remote id, registering it through KgeApi.addNewSong when needed, then
 * hands control back to the owner for the next stage. probeDuration runs off the UI thread and
 * reports problems through owner.finishWithError. applyResult runs on the UI thread and, on
 * success, picks the next stage in the same order as MediaActionHandler.runAsync, without the
 * song-id check.
 */
package com.xiaomi.topic;

import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.xiaomi.channel.common.listing.data.JsonRecord;
import com.xiaomi.channel.common.listing.data.KgeApi;
import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.channel.common.listing.data.ResponseOrigin;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.topic.data.TopicCacheManager;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

class DurationProbeTask extends AsyncTask<Void, Void, Boolean> {
    
    final MediaActionHandler owner;
    
    DurationProbeTask(MediaActionHandler owner) {
        this.owner = owner;
    }
    
    /**
     * Returns false when external storage is absent or unavailable, when LocalWorksLoader has no
     * entry for the local file (reporting an empty message), or when registration fails.
     */
    protected Boolean probeDuration(Void... params) {
        if (NetworkUtils.isSdCardAbsent()
                || NetworkUtils.isSdCardUnavailable()) {
            owner.finishWithError(owner.getResourceString(
                    R.string.sdcard_is_absent));
            return false;
        }
        
        File svrFile = new File(owner.getPublishRequest().localFilePath);
        // Size of the local file in bytes; File.length gives 0 when the file does not exist.
        final long serverSize = svrFile.length();
        KgeSong kgeSong = LocalWorksLoader.getInstance()
                .findWork(owner.getPublishRequest().localFilePath);
        if (kgeSong == null) {
            owner.finishWithError("");
            return false;
        }
        owner.finishWithError(owner.getPublishRequest().getDisplayName());
        
        // An already uploaded song reuses its remote id and only saves the request, skipping both
        // the MediaPlayer probe and the registration call.
        if (kgeSong.isUploaded() && kgeSong.getRemoteId() != 0) {
            owner.getPublishRequest().songId = kgeSong.getRemoteId();
            TopicCacheManager.getInstance().prepareAndSave(
                    owner.getPublishRequest());
        } else {
            int pduration;
            JsonRecord record;
            try {
                // MediaPlayer.getDuration returns milliseconds, so a three-minute recording is
                // registered with 180000.
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(owner.getPublishRequest().localFilePath);
                player.prepare();
                pduration = player.getDuration();
                player.release();
                // Origin id and name are sent only for a non-zero origin type; type 0 sends null
                // for both.
                record = KgeApi.addNewSong(
                        TopicCacheManager.getInstance().getContext(),
                        owner.getPublishRequest().title, owner.getPublishRequest().songDescription,
                        kgeSong.getSongId(), kgeSong.getOriginType(), kgeSong.getScore(),
                        pduration, serverSize,
                        kgeSong.getOriginType() == 0 ? null
                                : kgeSong.getOriginId(),
                        kgeSong.getOriginType() == 0 ? null
                                : kgeSong.getOriginName());
                if (record.isSuccess()) {
                    LocalWorksLoader.getInstance()
                            .updateWork(
                                    owner.getPublishRequest().localFilePath,
                                    record.getId(), pduration);
                    owner.getPublishRequest().songId = record.getId();
                    TopicCacheManager.getInstance().prepareAndSave(owner.getPublishRequest());
                    owner.finishWithError(owner
                            .getPublishRequest().getDisplayName());
                }
            } catch (JSONException e) {
                // A JSON parse failure becomes a failed client-side record with code -1, so the
                // check below reports its description and returns false.
                record = new JsonRecord(ResponseOrigin.Client, -1,
                        null);
                LogUtils.error(e);
            } catch (IOException e) {
                record = new JsonRecord(TopicCacheManager
                        .getInstance().getContext(), e);
                LogUtils.error(e);
            }

            if (!record.isSuccess()) {
                owner.finishWithError(record.getDescription());
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Checks the lyric-file stage before the accompaniment stage and starts the publish post when
     * neither is pending; a false result starts nothing.
     */
    protected void applyResult(Boolean result) {
        super.onPostExecute(result);
        
        if (result) {
            if (owner.getPublishRequest().columnPublishLrcFile
                    && !owner.getPublishRequest().columnLrcFilePublished) {
                owner.startFileDownload();
            } else if (owner.getPublishRequest().uploadAccompany
                    && !owner.getPublishRequest().accompanyPublished) {
                owner.startPrefetch();
            } else {
                owner.startSyncPlay();
            }
        }
    }
    
    protected Boolean doInBackground(Void... params) {
        return probeDuration(params);
    }
    
    protected void onPostExecute(Boolean result) {
        applyResult(result);
    }
}
