package com.xiaomi.channel.common.listing.data;

import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONException;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.lyrics.MusicStorage;

/**
 * A download record for an accompaniment. Its own fields travel in the extras JSON under column_*
 * keys, and both constructors set the type "kge_accompany".
 */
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
	public KgeFileRecord downloadItem;

	/**
	 * Missing keys fall back to the optX defaults, which are false, 0 or an empty string.
	 */
	public AccompanyItem(Cursor cursor) throws JSONException {
		super(cursor);
		type = "kge_accompany";
		musicCopied = extras.optBoolean("column_music_copied");
		musicId = extras.optLong("column_music_id");
		musicName = extras.optString("column_music_name");
		singerName = extras.optString("column_singer_name");
		lrcUrl = extras.optString("column_lrc_url");
		publishLrcFile = extras.optBoolean("column_publish_lrc_file");
		lrcLocalPath = extras.optString("column_lrc_local_path");
		lrcPublishId = extras.optLong("column_lrc_file_publish_id");
		lrcPublished = extras.optBoolean("column_lrc_file_published");
		this.downloadItem = null;
	}

	/**
	 * Builds a new record with musicId 0 and status 0 that has not yet been copied. A failed
	 * extras write is only logged, which can leave extras partly written.
	 */
	public AccompanyItem(MusicItem musicItem) {
		id = KgeFileRecord.createId();
		type = "kge_accompany";
		filePath = musicItem.filePath;
		mimeType = "audio/mp3";
		autoStart = true;
		category = "kge";
		status = 0;
		statusMessage = "";
	    musicCopied = false;
		musicId = 0;
		musicName = musicItem.musicName;
		singerName = musicItem.singerName;
		// the lyric source is either a remote url or a local file path
		if (MusicStorage.isNetworkUrl(musicItem.lrc)) {
			lrcUrl = musicItem.lrc;
			lrcLocalPath = "";
		} else {
			lrcUrl = "";
			lrcLocalPath = musicItem.lrc;
		}
		publishLrcFile = true;
		lrcPublishId = 0;
		lrcPublished = false;
		this.downloadItem = null;
		try {
			writeExtras();
		} catch (JSONException e) {
			LogUtils.error(e);
		}
	}
	
	/**
	 * These keys must match the ones read in the cursor constructor, or the values are lost on
	 * reload.
	 */
	@Override
	public void writeExtras() throws JSONException {
		super.writeExtras();
		extras.put("column_music_copied", musicCopied);
		extras.put("column_music_id", musicId);
		extras.put("column_music_name", musicName);
		extras.put("column_singer_name", singerName);
		extras.put("column_lrc_url", lrcUrl);
		extras.put("column_publish_lrc_file", publishLrcFile);
		extras.put("column_lrc_local_path", lrcLocalPath);
		extras.put("column_lrc_file_publish_id", lrcPublishId);
		extras.put("column_lrc_file_published", lrcPublished);
	}
	
	/**
	 * Progress runs 0–96 during transfer, 98 once resultUrl is set, and 100 when status is 2. For
	 * example, 3 MB of 6 MB gives 48. A totalSize of 0 gives 0.
	 */
	@Override
	public int getProgress() {
	    if (TextUtils.isEmpty(resultUrl)) {
	        if (totalSize == 0) {
                return 0;
            }
            return (int) (96 * transferredSize / totalSize);
	    } else {
	        if (status == 2)
	            return 100;
	        return 98;
	    }
	}
}
