/*
 * Wraps a service response together with the songs it carries, as an Accompany array. The error,
 * code-only and JSON-based constructors never leave songs null. The SongListResponse constructor
 * takes its list directly from that response.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

import com.xiaomi.kge.lyrics.Accompany;

import org.json.JSONException;
import org.json.JSONObject;

public class ListResponse extends ServiceResponse {

    Accompany[] songs;

    public ListResponse(Context context, Exception e) {
        super(context, e);
        songs = new Accompany[0];
    }

    public ListResponse(SongListResponse resp) {
        super(resp.getOrigin(), resp.getCode(), resp.getDescription(), resp.getJson());
        this.songs = resp.getMusicList();
    }

    public ListResponse(ServiceResponse resp) throws JSONException {
        super(resp.getOrigin(), resp.getCode(), resp.getDescription(), resp.getJson());
        parseSongs();
    }

    public ListResponse(ResponseOrigin origin, int code, String description) {
        super(origin, code, description);
        songs = new Accompany[0];
    }

    public ListResponse(JSONObject json) throws JSONException {
        super(json);
        parseSongs();
    }

    private void parseSongs() throws JSONException {
        // A missing JSON body, or one without a "list" key, yields an empty array. A "list" value
        // that is not an array throws JSONException to the caller.
        if (getJson() != null && getJson().has("list")) {
            songs = Accompany.fromJsonArray(getJson().getJSONArray("list"));
        } else {
            songs = new Accompany[0];
        }
    }

    public Accompany[] getSongs() {
        return songs;
    }

}
