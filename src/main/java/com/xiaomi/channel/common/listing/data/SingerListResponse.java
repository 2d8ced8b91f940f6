/*
 * Service response that carries an array of singers. Built from an exception, it holds an empty
 * array; built from a song-list response, it takes that response's singers; built from a generic
 * response, it parses them from the payload's "list" array.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

import org.json.JSONException;

public class SingerListResponse extends ServiceResponse {
    SingerInfo[] singers;

    public SingerListResponse(Context context, Exception ex) {
        super(context, ex);
        singers = new SingerInfo[0];
    }

    public SingerListResponse(SongListResponse response) {
        super(response.getOrigin(), response.getCode(), response.getDescription(), response.getJson());
        singers = response.getSingerList();
    }

    public SingerListResponse(ServiceResponse response) throws JSONException {
        super(response.getOrigin(), response.getCode(), response.getDescription(), response.getJson());
        parseSingers();
    }

    private void parseSingers() throws JSONException {
        // "list" is the key under which ServiceResponse wraps an array payload, so an array reply
        // parses here. Any other payload gives an empty array.
        if (getJson() != null && getJson().has("list")) {
            singers = SingerInfo.fromJsonArray(getJson().getJSONArray("list"));
        } else {
            singers = new SingerInfo[0];
        }
    }

    public SingerInfo[] getSingers() {
        return singers;
    }
}
