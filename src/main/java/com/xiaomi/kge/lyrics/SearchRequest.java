/*
 * Immutable pair of song and singer names, each set once by the constructor.
 */
package com.xiaomi.kge.lyrics;

public class SearchRequest {
    public final String songName;
    public final String singerName;

    public SearchRequest(String songName, String singerName) {
        this.songName = songName;
        this.singerName = singerName;
    }
}
