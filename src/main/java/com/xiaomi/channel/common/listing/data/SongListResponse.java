/*
 * ServiceResponse that also carries song and singer arrays plus their counts. The constructor that
 * wraps a base response reads "musiclist"/"musiccount" and "singerlist"/"singercount" from its
 * JSON. The error and code-only constructors start with empty arrays and zero counts.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

import org.json.JSONException;

import com.xiaomi.kge.lyrics.Accompany;

public class SongListResponse extends ServiceResponse {
    Accompany[] songs;
    int songCount;
    SingerInfo[] singers;
    int singerCount;

    public SongListResponse(Context context, Exception error) {
        super(context, error);
        songs = new Accompany[0];
        songCount = 0;
        singers = new SingerInfo[0];
        singerCount = 0;
    }

    public SongListResponse(ServiceResponse response) throws JSONException {
        super(response.getOrigin(), response.getCode(),
                response.getDescription(), response.getJson());
        parseLists();
    }

    public SongListResponse(ResponseOrigin origin, int code, String description) {
        super(origin, code, description);
        songs = new Accompany[0];
        songCount = 0;
        singers = new SingerInfo[0];
        singerCount = 0;
    }

    private void parseLists() throws JSONException {
        // Missing JSON or a missing key yields an empty array and count 0. A key whose value is
        // not an array makes getJSONArray throw JSONException, which the constructor passes on.
        if (getJson() != null && getJson().has("musiclist")) {
            songs = Accompany.fromJsonArray(getJson().getJSONArray("musiclist"));
            // The count comes from its own field, not from the array length, and optInt gives 0
            // when that field is absent or not a number.
            songCount = getJson().optInt("musiccount");
        } else {
            songs = new Accompany[0];
            songCount = 0;
        }
        if (getJson() != null && getJson().has("singerlist")) {
            singers = SingerInfo.fromJsonArray(getJson().getJSONArray("singerlist"));
            singerCount = getJson().optInt("singercount");
        } else {
            singers = new SingerInfo[0];
            singerCount = 0;
        }
    }

    public Accompany[] getMusicList() {
        return songs;
    }

    public int getMusicCount() {
        return songCount;
    }

    public SingerInfo[] getSingerList() {
        return singers;
    }

    public int getSingerCount() {
        return singerCount;
    }

}
