/*
 * Describes one accompaniment upload record, adding music and lyric fields to KgeFileRecord and
 * mirroring them in its details JSON under "column_" keys. The Cursor constructor reads those keys
 * back, and the MusicItem constructor builds a fresh record and calls validate to write them. A
 * field changed later reaches details only when validate runs again. The flags musicCopied and
 * lrcPublished decide which stage AccompanyDownloadTask runs next.
 */
package com.xiaomi.channel.common.listing.data;

import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONException;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.lyrics.MusicStorage;

public class AccompanyItem extends KgeFileRecord {

	public long musicId;
	public String musicName;
	public String singerName;
	public boolean musicCopied;
	public String lrcUrl;
	public boolean publishLrcFile;
	public String lrcLocalPath;
	public long lrcPublishId;
	public boolean lrcPublished;
	/**
	 * Not stored in details; both constructors start it as null, and AccompanyDownloadTask reads
	 * it to stop or cancel remote work.
	 */
	public KgeFileRecord downloadItem;

	public AccompanyItem(Cursor cursor) throws JSONException {
		super(cursor);
		type = "kge_accompany";
		// The opt getters give false, 0 or an empty string for a missing key, so a record without
		// these keys loads as an item with no stage done.
		musicCopied = details.optBoolean("column_music_copied");
		musicId = details.optLong("column_music_id");
		musicName = details.optString("column_music_name");
		singerName = details.optString("column_singer_name");
		lrcUrl = details.optString("column_lrc_url");
		publishLrcFile = details.optBoolean("column_publish_lrc_file");
		lrcLocalPath = details.optString("column_lrc_local_path");
		lrcPublishId = details.optLong("column_lrc_file_publish_id");
		lrcPublished = details.optBoolean("column_lrc_file_published");
		this.downloadItem = null;
	}

	public AccompanyItem(MusicItem musicItem) {
		id = KgeFileRecord.generateId();
		type = "kge_accompany";
		localFilePath = musicItem.filePath;
		mimeType = "audio/mp3";
		checkSha1 = true;
		uploadTarget = "kge";
		result = 0;
		errorText = "";
	    musicCopied = false;
		musicId = 0;
		musicName = musicItem.musicName;
		singerName = musicItem.singerName;
		// the lyric source is either a remote url or a local file path
		if (MusicStorage.isHttpUrl(musicItem.lrcUrl)) {
			lrcUrl = musicItem.lrcUrl;
			lrcLocalPath = "";
		} else {
			lrcUrl = "";
			lrcLocalPath = musicItem.lrcUrl;
		}
		// A new item always asks to publish its lyric file, so the publish stage follows the music
		// upload until lrcPublished is set.
		publishLrcFile = true;
		lrcPublishId = 0;
		lrcPublished = false;
		this.downloadItem = null;
		// A JSON failure here is only logged: the constructor still returns, with details possibly
		// only partly filled.
		try {
			validate();
		} catch (JSONException e) {
			LogUtils.error(e);
		}
	}
	
	@Override
	public void validate() throws JSONException {
		// Superclass fields are written first, then the same keys that the Cursor constructor
		// reads.
		super.validate();
		details.put("column_music_copied", musicCopied);
		details.put("column_music_id", musicId);
		details.put("column_music_name", musicName);
		details.put("column_singer_name", singerName);
		details.put("column_lrc_url", lrcUrl);
		details.put("column_publish_lrc_file", publishLrcFile);
		details.put("column_lrc_local_path", lrcLocalPath);
		details.put("column_lrc_file_publish_id", lrcPublishId);
		details.put("column_lrc_file_published", lrcPublished);
	}
	
	/**
	 * Progress runs 0–96 during transfer, 98 once cloudFileUrl is set, and 100 when result is 2. For
	 * example, 3 MB of 6 MB gives 48. A fileSize of 0 gives 0.
	 */
	@Override
	public int getProgress() {
	    if (TextUtils.isEmpty(cloudFileUrl)) {
	        if (fileSize == 0) {
                return 0;
            }
            return (int) (96 * uploadedSize / fileSize);
	    } else {
	        if (result == 2)
	            return 100;
	        return 98;
	    }
	}
}
