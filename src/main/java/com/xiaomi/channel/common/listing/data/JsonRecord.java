/*
 * Service response that also reads a numeric id from its JSON. Only the JSONObject constructor
 * reads it, so the other two constructors leave id at 0.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRecord extends ServiceResponse {

    private long id = 0;

    public JsonRecord(Context context, Exception exp) {
        super(context, exp);
    }

    public JsonRecord(ResponseOrigin origin, int httpStatusCode, String response) {
        super(origin, httpStatusCode, response);
    }

    public JsonRecord(JSONObject json) throws JSONException {
        super(json);
        loadId();
    }

    private void loadId() throws JSONException {
        if (getJson() != null && getJson().has("id")) {
            // getLong throws JSONException when the value cannot be read as a number, and that
            // exception propagates out of the constructor.
            this.id = getJson().getLong("id");
        } else {
            this.id = 0;
        }
    }

    public long getId() {
        return id;
    }
}
