/*
 * Extends SingerVersionResponse with one number read from the "newid" key; it stays -1 when the
 * key is absent, when there is no JSON, or when the response is built from an error.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AccompanyResponse extends SingerVersionResponse{
	private long newId = -1;
	public AccompanyResponse(Context context, Exception error) {
		super(context, error);
	}
	public AccompanyResponse(ResponseOrigin origin, int code, String description) {
		super(origin, code, description);
	}
	public AccompanyResponse(JSONObject json) throws JSONException {
		super(json);
		parseNewId();
	}
	private void parseNewId() throws JSONException {
		if (getJson() != null) {
			newId = getJson().has("newid") ? getJson().getLong("newid") : -1;
		} else {
			newId = -1;
		}
	}
	/**
	 * Returns the stored newid and parses nothing; HotAccompanyLoader compares it with its saved
	 * value.
	 */
	public long parseSongs() {
		return newId;
	}
}
