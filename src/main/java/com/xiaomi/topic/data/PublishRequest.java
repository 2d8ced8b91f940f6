/*
 * Describes a pending publish of a recorded song, with an optional accompaniment and lyrics, as a
 * TopicFile whose extra state lives in the inherited details JSON. The first constructor builds a
 * new request from a KgeSong and the cursor constructor restores one; validate writes each field
 * into details under the keys the cursor constructor reads, so the two must stay in step.
 * refreshSizes updates upload sizes from the uploader's record, and getProgress maps the publish
 * stages onto 0 to 100.
 */
package com.xiaomi.topic.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.xiaomi.channel.common.listing.data.UploaderHolder;
import com.xiaomi.channel.common.network.UploadRecord;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;

import org.json.JSONException;

public class PublishRequest extends TopicFile {
    public String songDescription;
    public boolean shareToMiliao;
    public boolean shareToWeibo;
    /**
     * Stays 0 until the song is published; getProgress treats a non-zero value as that step being
     * done.
     */
    public long songId;
    public String resultAtTargets;
    public String resultToMibas;
    public boolean uploadAccompany;
    public long accompanyPublishId;
    public String accompanyUrl;
    public boolean accompanyPublished;
    /**
     * Not saved in details, so it is null after a restore from a cursor until it is set again;
     * getProgress reads it only when accompanyPublishId is non-zero.
     */
    public TopicFile accompanyFile;
    public String columnLrcUrl;
    public boolean columnPublishLrcFile; // whether the lrc file should be published
    public String columnLrcLocalPath;
    public long columnLrcFilePublishId;
    public boolean columnLrcFilePublished;
    /**
     * Like accompanyFile, this is held only in memory and is null after a restore.
     */
    public TopicFile lrcFile;
    public String title;
    
    /**
     * Creates a request for a recorded song, optionally uploading the accompaniment.
     */
    public PublishRequest(long topicId, KgeSong song, boolean share2Miliao, boolean share2Weibo,
            String atTargets, String mibasTargets, boolean uploadAccompaniment) {
        id = TopicFile.generateLocalId();
        type = "kge_song";
        this.topicId = topicId;
        this.songDescription = song.getDescription();
        this.title = song.getSongName();
        this.shareToMiliao = share2Miliao;
        this.shareToWeibo = share2Weibo;
        this.resultAtTargets = atTargets;
        this.resultToMibas = mibasTargets;
        this.songId = 0;
        // The local path is derived from the song's user, id, timestamp and name, and refreshSizes
        // reads this file.
        this.localFilePath = MusicStorage.workMusicPath(song.getUserId(), song.getSongId(), song.getTimestamp(), song.getSongName());
        this.mimeType = "audio/mp3";
        this.checkSha1 = true;
        this.uploadTarget = "kge";
        this.result = 0;
        this.errorText = "";
        this.uploadAccompany = uploadAccompaniment;
        this.accompanyPublishId = 0;
        this.accompanyUrl = null;
        this.accompanyPublished = false;
        this.accompanyFile = null;

        // The lyrics source goes to exactly one of columnLrcUrl or columnLrcLocalPath, and the
        // other gets "", depending on whether the path is an http URL.
        boolean isUrl = MusicStorage.isHttpUrl(song.getLrcPath());
        this.columnLrcUrl = isUrl ? song.getLrcPath() : "";
        this.columnPublishLrcFile = true;
        this.columnLrcLocalPath = isUrl ? "" : song.getLrcPath();
        this.columnLrcFilePublishId = 0;
        this.columnLrcFilePublished = false;
        this.lrcFile = null;

        // A JSONException from validate is logged rather than thrown, so construction always
        // completes.
        refreshSizes();
        try {
            validate();
        } catch (JSONException e) {
            LogUtils.error(e);
        }
    }
    

    /**
     * Restores a request from a database row.
     */
    public PublishRequest(Cursor cursor) throws JSONException {
        // The reads below use details as the superclass left it; missing keys fall back to false,
        // 0 or "", and songId falls back to 0.
        super(cursor);
        type = "kge_song";
        
        songDescription = details.optString("extra_song_description");
        title = details.optString("title");
        shareToMiliao = details.optBoolean("extra_share_to_miliao", false);
        shareToWeibo = details.optBoolean("extra_share_to_weibo", false);
        resultAtTargets = details.optString("result_at_targets");
        resultToMibas = details.optString("result_to_mibas");
        songId = details.has("song_id") ? details.getLong("song_id") : 0;
        uploadAccompany = details.optBoolean("extra_upload_accompany", false);
        accompanyPublishId = details.optLong("accompany_publish_id", 0);
        accompanyUrl = details.optString("accompany_url");
        accompanyPublished = details.optBoolean("accompany_published", false);
        accompanyFile = null;

        columnLrcUrl = details.optString("column_lrc_url");
        columnPublishLrcFile = details.optBoolean("column_publish_lrc_file");
        columnLrcLocalPath = details.optString("column_lrc_local_path");
        columnLrcFilePublishId = details.optLong("column_lrc_file_publish_id");
        columnLrcFilePublished = details.optBoolean("column_lrc_file_published");
        lrcFile = null;
    }
    
    @Override
    public void refreshSizes() {
        // java.io.File.length gives 0 for a missing file, which leaves fileSize at 0.
        File file = new File(localFilePath);
        fileSize = file.length();
        UploadRecord uploadRecord = UploaderHolder.getUploader().getRecord(file);
        if (uploadRecord != null) {
            uploadedSize = uploadRecord.getUploadedLength();
        }
        else {
            // With no upload record, the file counts as fully uploaded once cloudFileUrl is set
            // and as not started otherwise.
            uploadedSize = TextUtils.isEmpty(cloudFileUrl) ? 0 : fileSize;
        }
    }

    @Override
    public void validate() throws JSONException {
        // The superclass writes its keys first, and these puts overwrite any keys of the same name
        // in details.
        super.validate();
        details.put("extra_song_description", songDescription);
        details.put("title", title);
        details.put("extra_share_to_miliao", shareToMiliao);
        details.put("extra_share_to_weibo", shareToWeibo);
        details.put("song_id", songId);
        details.put("result_at_targets", resultAtTargets);
        details.put("result_to_mibas", resultToMibas);
        details.put("extra_upload_accompany", uploadAccompany);
        details.put("accompany_publish_id", accompanyPublishId);
        details.put("accompany_url", accompanyUrl);
        details.put("accompany_published", accompanyPublished);

        details.put("column_lrc_url", columnLrcUrl);
        details.put("column_publish_lrc_file", columnPublishLrcFile);
        details.put("column_lrc_local_path", columnLrcLocalPath);
        details.put("column_lrc_file_publish_id", columnLrcFilePublishId);
        details.put("column_lrc_file_published", columnLrcFilePublished);
    }

    @Override
    public int getProgress() {

        int publishProgress = 0;

        // Without an accompaniment, the song upload fills 0 to 96; for example, 50 of 200 bytes
        // gives 96 * 50 / 200 = 24, and multiplying before dividing keeps integer division from
        // rounding down to 0. A zero fileSize leaves 0. After the upload the value is 96 until
        // songId is set, then 98 until result is 2, then 100.
        if (!uploadAccompany) {
            if (TextUtils.isEmpty(cloudFileUrl)) {
                // song file 0~96
                if (fileSize != 0) {
                    publishProgress = (int) (96 * uploadedSize / fileSize);
                }
            } else {
                // song file 96~100
                publishProgress = songId == 0 ? 96 : (result != 2 ? 98 : 100);
            }
        } else {
            // With an accompaniment, the song takes 0 to 48, and the value holds at 48 until
            // songId is set. Once the accompaniment is published it is 99 until result is 2, then
            // 100.
            if (TextUtils.isEmpty(cloudFileUrl)) {
                // song file 0~48
                if (fileSize != 0) {
                    publishProgress = (int) (48 * uploadedSize / fileSize);
                }
            } 
            else if (songId == 0) {
                publishProgress = 48;
            }
            else if (!accompanyPublished) {
                if (!TextUtils.isEmpty(accompanyUrl)) {
                   // accompany file uploaded
                   publishProgress = 98;
                }
                else if (accompanyPublishId != 0 && accompanyFile != null) {
                    if (TextUtils.isEmpty(accompanyFile.cloudFileUrl)) {
                        // accompany file 49~98
                        publishProgress = 49 + (accompanyFile.fileSize == 0 ? 0 : (int)(49 * accompanyFile.uploadedSize / accompanyFile.fileSize));
                    }
                    else {
                        publishProgress = 49;
                    }
                }
                else {
                    publishProgress = 49;
                }
            }
            else {
                // accompany published 99~100
                publishProgress = result != 2 ? 99 : 100;
            }
        }

        return publishProgress;
    }

    /**
     * Returns the song title, which may be "" after a restore if no title was saved.
     */
    public String getDisplayName() {
        return title;
    }
}
