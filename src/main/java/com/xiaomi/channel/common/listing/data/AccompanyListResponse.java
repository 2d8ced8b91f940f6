/*
 * Parses a versioned song-list reply: "version" becomes the list version, and the "list" object
 * holds arrays of SingerInfo under letter keys. Each entry is tagged with its letter and its
 * position in that letter's array, then stored both in a per-letter map and in one flat array
 * ordered by LETTER_KEYS. The error constructors, and a reply without JSON, leave version -1 with
 * an empty map and array.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccompanyListResponse extends ServiceResponse {
	long version;
	private HashMap listsByKey;
	public static final String[] LETTER_KEYS = new String[] {
		"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
		"n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z",
		"Z0",
	};
	private SingerInfo[] songs;
	public AccompanyListResponse(Context context, Exception error) {
		super(context, error);
		version = -1;
		listsByKey = new HashMap();
		songs = new SingerInfo[0];
	}
	public AccompanyListResponse(ResponseOrigin origin, int code, String description) {
		super(origin, code, description);
		version = -1;
		listsByKey = new HashMap();
		songs = new SingerInfo[0];
	}
	public AccompanyListResponse(JSONObject json) throws JSONException {
		super(json);
		parseSongs();
	}
	private void parseSongs() throws JSONException {
		if (getJson() != null) {
			version = getJson().has("version") ? getJson().getLong("version")
					: -1;
			listsByKey = new HashMap();
			// A missing "list" key is not an error: the response keeps the parsed version but has
			// no songs.
			JSONObject jSongs = (getJson().has("list") ? getJson().getJSONObject("list")
					: null);
			ArrayList songList = new ArrayList();
			if (jSongs != null) {
				for (String key : LETTER_KEYS) {
					if (jSongs.has(key)) {
						SingerInfo[] keySongs = SingerInfo.fromJsonArray(jSongs
								.getJSONArray(key));
						for (int j = 0; j < keySongs.length; j++) {
							// For example, the third entry under "b" gets groupLetter "b" and
							// indexInGroupLetter 2, while its place in the flat array depends on
							// how many entries earlier letters held.
							keySongs[j].groupLetter = key;
							keySongs[j].indexInGroupLetter = j;
							songList.add(keySongs[j]);
						}
						listsByKey.put(key, keySongs);
					}
				}
			}
			songs = new SingerInfo[0];
			songs = (SingerInfo[]) songList.toArray(songs);
		} else {
			version = -1;
			listsByKey = new HashMap();
			songs = new SingerInfo[0];
		}
	}
	public long getVersion() {
		return version;
	}
	public HashMap getListsByKey() {
		return listsByKey;
	}
	public SingerInfo[] getSongs() {
		return songs;
	}
}
