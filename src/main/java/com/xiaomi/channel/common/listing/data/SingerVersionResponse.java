/*
 * List response that also carries a version number read from the payload's "version" field. The
 * version is -1 when the response is built from an exception or explicit values, or when the
 * payload lacks the field.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SingerVersionResponse extends ListResponse {
    long version;

    public SingerVersionResponse(Context context, Exception ex) {
        super(context, ex);
        version = -1;
    }

    public SingerVersionResponse(ResponseOrigin origin, int code, String description) {
        super(origin, code, description);
        version = -1;
    }

    public SingerVersionResponse(JSONObject json) throws JSONException {
        super(json);
        parseSongs();
    }

    private void parseSongs() throws JSONException {
        if (getJson() != null && getJson().has("version")) {
            // getLong throws JSONException when "version" is present but not numeric.
            version = getJson().getLong("version");
        } else {
            version = -1;
        }
    }

    public long getVersion() {
        return version;
    }
}
