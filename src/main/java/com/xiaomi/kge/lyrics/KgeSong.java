/*
 * Song record read from and written to JSON, and packed into a three-column cursor whose middle
 * column holds the whole record as JSON text. fromJson and toJson use the same keys, so a record
 * survives a round trip. toCursor serializes each song, and fromCursor parses the "json" column
 * back through fromJson. Most accessors are aliases over a few fields. getSongId and getTrackId
 * both return songId. getMusicId, getAccompanyId and getOriginId all read musicId. getName,
 * getSongName and getTitle all return name.
 */
package com.xiaomi.kge.lyrics;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.json.JSONException;
import org.json.JSONObject;

public class KgeSong implements MediaItem {
    /**
     * toCursor fills rows in this same order: id, JSON text, createTime.
     */
    private static final String[] COLUMNS = {"_id", "json", "create_time"};

    /**
     * state, progress, distance, userName and userAvatar are never written by toJson or read by
     * fromJson, so a JSON or cursor round trip drops them.
     */
    private long id, songId, workId, gsid, userId, musicId, timestamp, createTime;
    private String name, musicName, singerName, coverUrl, songUrl, lrcUrl,
            description, filePath, path, userName, userAvatar;
    private int type, status, state, startTime, endTime, fileSize, duration, playCount, progress, distance, score,
            textColor = 0xffffffff, highlightColor = 0xffffcc00;
    private boolean published, uploaded;

    public static KgeSong fromJson(JSONObject o) {
        KgeSong s = new KgeSong();
        // optLong and optInt give 0, and optString gives "", for missing keys. A sparse object
        // therefore yields zeros and empty strings instead of an exception.
        s.id = o.optLong("id");
        s.songId = o.optLong("song_id");
        s.workId = o.optLong("work_id");
        s.gsid = o.optLong("gsid");
        s.userId = o.optLong("user_id");
        s.musicId = o.optLong("music_id");
        s.timestamp = o.optLong("timestamp");
        s.createTime = o.optLong("create_time");
        s.name = o.optString("name");
        s.musicName = o.optString("music_name");
        s.singerName = o.optString("singer_name");
        s.coverUrl = o.optString("album_img_url");
        s.songUrl = o.optString("song_url");
        s.lrcUrl = o.optString("lrc_url");
        s.description = o.optString("description");
        s.filePath = o.optString("file_path");
        // Falls back to song_url when "path" is absent, so songUrl must be parsed before this
        // line.
        s.path = o.optString("path", s.songUrl);
        s.type = o.optInt("song_type");
        s.status = o.optInt("status");
        s.startTime = o.optInt("song_start");
        s.endTime = o.optInt("song_end");
        // Prefers "song_file_size", then "file_size", then 0.
        s.fileSize = o.optInt("song_file_size", o.optInt("file_size"));
        // Defaults to endTime - startTime, so both must be read first. For example, song_start
        // 1000 and song_end 61000 with no "duration" give 60000.
        s.duration = o.optInt("duration", s.endTime - s.startTime);
        s.playCount = o.optInt("play_count");
        s.score = o.optInt("score");
        s.published = o.optBoolean("published");
        s.uploaded = o.optBoolean("uploaded");
        // An empty name falls back to music_name, which may itself be empty.
        if (s.name.length() == 0) {
            s.name = s.musicName;
        }
        return s;
    }

    /**
     * path is written explicitly, so on reparse it keeps its own value instead of falling back to
     * song_url.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", id).put("song_id", songId).put("work_id", workId).put("gsid", gsid).put("user_id", userId)
                .put("music_id", musicId).put("timestamp", timestamp).put("create_time", createTime)
                .put("name", name).put("music_name", musicName).put("singer_name", singerName)
                .put("album_img_url", coverUrl).put("song_url", songUrl).put("lrc_url", lrcUrl)
                .put("description", description).put("file_path", filePath).put("path", path)
                .put("song_type", type).put("status", status).put("song_start", startTime).put("song_end", endTime)
                .put("song_file_size", fileSize).put("duration", duration).put("play_count", playCount)
                .put("score", score).put("published", published).put("uploaded", uploaded);
        return o;
    }

    /**
     * Cursor with the three columns and no rows, used as the starting point by toCursor.
     */
    public static MatrixCursor emptyCursor() {
        return new MatrixCursor(COLUMNS);
    }

    public static MatrixCursor toCursor(Context context, KgeSong[] songs) {
        MatrixCursor cursor = emptyCursor();
        for (KgeSong song : songs) {
            try {
                cursor.addRow(new Object[] {song.id, song.toJson().toString(), song.createTime});
            } catch (JSONException e) {
                // A serialization failure is rethrown unchecked and aborts the whole cursor build.
                throw new IllegalStateException(e);
            }
        }
        return cursor;
    }

    public static KgeSong fromCursor(Cursor cursor) throws JSONException {
        // Reads only the "json" column. getColumnIndexOrThrow throws if the cursor lacks that
        // column, and malformed text raises JSONException.
        return fromJson(new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("json"))));
    }

    public static String buildPath(long accompanyId, int type) {
        // Only type 0 gets a path: the music directory, then "/", then the id. For example,
        // accompanyId 42 gives "<dir>/42"; every other type gives null.
        return type == 0 ? MusicStorage.getMusicDir() + "/" + accompanyId : null;
    }

    public long getId() { return id; }
    public void setId(long v) { id = v; }
    public long getSongId() { return songId; }
    public void setSongId(long v) { songId = v; }
    public long getTrackId() { return songId; }
    public long getWorkId() { return workId; }
    public void setWorkId(long v) { workId = v; }
    /**
     * getCategory returns workId.
     */
    public long getCategory() { return workId; }
    public void setGsid(long v) { gsid = v; }
    /**
     * gsid is set through setGsid and read back only through getRemoteId.
     */
    public long getRemoteId() { return gsid; }
    public long getUserId() { return userId; }
    public void setUserId(long v) { userId = v; }
    public long getOwnerId() { return userId; }
    public void setUserName(String v) { userName = v; }
    public void setUserAvatar(String v) { userAvatar = v; }
    public long getMusicId() { return musicId; }
    public long getAccompanyId() { return musicId; }
    public void setAccompanyId(long v) { musicId = v; }
    /**
     * Decimal text of musicId; 42 gives "42".
     */
    public String getOriginId() { return String.valueOf(musicId); }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long v) { timestamp = v; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long v) { createTime = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public String getSongName() { return name; }
    public String getTitle() { return name; }
    public String getMusicName() { return musicName; }
    /**
     * Sets musicName, which getMusicName and getOriginName both return.
     */
    public void setAccompanyName(String v) { musicName = v; }
    public String getOriginName() { return musicName; }
    public String getSingerName() { return singerName; }
    public String getSinger() { return singerName; }
    public void setSinger(String v) { singerName = v; }
    public String getArtist() { return singerName; }
    public String getCoverUrl() { return coverUrl; }
    public String getAlbumImgUrl() { return coverUrl; }
    /**
     * Returns the cover URL, the same value as getCoverUrl, not a local file path.
     */
    public String getCoverPath() { return coverUrl; }
    public String getUrl() { return songUrl; }
    public String getAudioUrl() { return songUrl; }
    /**
     * getKey returns the song URL.
     */
    public String getKey() { return songUrl; }
    public String getPath() { return path; }
    public void setPath(String v) { path = v; }
    public String getLrcUrl() { return lrcUrl; }
    public String getLyricUrl() { return lrcUrl; }
    /**
     * Returns lrcUrl, the same value as getLrcUrl and getLyricUrl.
     */
    public String getLrcPath() { return lrcUrl; }
    public void setLyricsUrl(String v) { lrcUrl = v; }
    public String getDescription() { return description; }
    public void setDescription(String v) { description = v; }
    /**
     * setText writes description, the same field setDescription sets.
     */
    public void setText(String v) { description = v; }
    public String getFilePath() { return filePath; }
    public int getType() { return type; }
    public void setType(int v) { type = v; }
    public int getSongType() { return type; }
    public int getOriginType() { return type; }
    public int getStatus() { return status; }
    public void setStatus(int v) { status = v; }
    /**
     * state has no setter and is never parsed, so this always returns 0.
     */
    public int getState() { return state; }
    public int getStartTime() { return startTime; }
    public int getSongStart() { return startTime; }
    public int getEndTime() { return endTime; }
    public void setEndTime(int v) { endTime = v; }
    public int getSongEnd() { return endTime; }
    public int getFileSize() { return fileSize; }
    public void setFileSize(int v) { fileSize = v; }
    public int getSongFileSize() { return fileSize; }
    public int getSize() { return fileSize; }
    public int getDuration() { return duration; }
    public int getLength() { return duration; }
    public int getTotalTime() { return duration; }
    /**
     * Integer division truncates: a duration of 61999 gives 61.
     */
    public int getDurationSeconds() { return duration / 1000; }
    public int getPlayCount() { return playCount; }
    public void setPlayCount(int v) { playCount = v; }
    public int getListenCount() { return playCount; }
    /**
     * Writes the same playCount field as setPlayCount.
     */
    public void setListenCount(int v) { playCount = v; }
    public int getProgress() { return progress; }
    public void setProgress(int v) { progress = v; }
    /**
     * distance is write-only here; nothing in this class reads it.
     */
    public void setDistance(int v) { distance = v; }
    public int getScore() { return score; }
    public int getTextColor() { return textColor; }
    public int getHighlightColor() { return highlightColor; }
    public void setPublished(boolean v) { published = v; }
    public boolean isUploaded() { return uploaded; }
    public void setUploaded(boolean v) { uploaded = v; }
}
