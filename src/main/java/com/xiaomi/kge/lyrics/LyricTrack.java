/*
 * Holds a song's metadata and its LyricLine list, and runs a LyricLoader that fills the list
 * through addLine. load keeps at most one loader at a time and marks the track loaded when that
 * loader reports done without cancellation. cancel stops a loader only while the track is not
 * loaded, and the timing queries read the lines through a cached array.
 */
package com.xiaomi.kge.lyrics;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public final class LyricTrack {
    private long trackId = 0;
    private int type = 0;
    private long songId = 0;
    private String title = null;
    private String artist;
    private String lrcUrl = null;
    private ArrayList<String> textLines = new ArrayList<String>();
    private int totalTime = 0;
    private boolean downloadEnabled = false;

    boolean loaded = false;
    LyricLoader loader = null;

    PlaybackListener listener = null;


    private ArrayList<LyricLine> lines = new ArrayList<LyricLine>();

    public long getTrackId() {
        return trackId;
    }

    /**
     * Appends lines in call order, so LRC lines arrive sorted by time and JSON lines arrive in
     * file order.
     */
    public LyricLine addLine(int begin, int end, String[] words, int[] elapsedTimes) {
        LyricLine line = new LyricLine(begin, end, words, elapsedTimes);
        lines.add(line);
        return line;
    }

    public void setData(long trackId, int type, long songId, String title, String artist,
        String lrcUrl, int totalTime, boolean downloadEnabled) {
        this.trackId = trackId;
        this.type = type;
        this.songId = songId;
        this.title = title;
        this.artist = artist;
        this.lrcUrl = lrcUrl;
        this.textLines.clear();
        if (!TextUtils.isEmpty(this.lrcUrl)) {
            this.textLines.add(this.lrcUrl);
        }
        this.totalTime = totalTime;
        this.downloadEnabled = downloadEnabled;
    }

    /**
     * Existing lines count as loaded. Otherwise a loader starts only when none is running, the
     * track is not loaded, songId is nonzero and the title is non-empty.
     */
    public void load(Context context) {
        if (getLineCount() > 0) {
            loaded = true;
        } else if (!loaded && songId != 0 && !TextUtils.isEmpty(title) && loader == null) {
            cancel(context);
            loader = new LyricLoader(trackId, type, songId, title, artist, lrcUrl, totalTime, downloadEnabled);
            loader.loadLyric(context, this, new PlaybackListener() {
                @Override
                public void onPlaybackChanged(long key, boolean done, boolean canceled) {
                    // A cancelled or failed load leaves loaded false and clears loader, so a later
                    // load can try again. The outer listener is read at callback time, so one set
                    // after load still hears the outcome.
                    if (!canceled && done) {
                        loaded = true;
                    }
                    loader = null;
                    if (listener != null) {
                        listener.onPlaybackChanged(key, done, canceled);
                    }
                }
            });
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public int getType() {
        return type;
    }

    public void cancel(Context context) {
        if (!loaded && loader != null) {
            loader.cancelAll(context, this);
            loader = null;
        }
    }

    public long getSongId() {
        return songId;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public int getTotalTime() {
        return totalTime;
    }

    private LyricLine[] lineArray;

    public LyricLine[] getLines() {
        // The array is rebuilt whenever the line count changes. Lines are only appended, so a
        // change in size means new lines, and all callers share the returned array.
        if (lineArray == null || lineArray.length != lines.size()) {
            lineArray = new LyricLine[lines.size()];
            lines.toArray(lineArray);
        }
        return lineArray;
    }

    public int getLineCount() {
        return getLines().length;
    }

    public int getStartTime() {
        return getLineCount() != 0 ? getLines()[0].getBegin() : 0;
    }

    public int getEndTime() {
        // The start and end times come from the first and last lines in insertion order, and both
        // are 0 when there are no lines.
        return getLineCount() == 0 ? 0 : getLines()[getLineCount() - 1].getEnd();
    }

    public int getSpanTime() {
        return getEndTime() - getStartTime();
    }
}
