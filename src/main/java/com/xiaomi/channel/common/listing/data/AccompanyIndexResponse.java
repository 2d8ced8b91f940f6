/*
 * Parses a reply that groups accompaniments under letter keys into a per-letter map and one flat
 * array. Only the keys in LETTER_KEYS are read, in that order, so the flat array holds every "a"
 * item, then "b", and so on, ending with "Z0". Other keys in the JSON are ignored. A reply without
 * JSON, or one built from an exception, gives an empty map and array.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import com.xiaomi.kge.lyrics.Accompany;
import org.json.JSONException;

public class AccompanyIndexResponse extends ServiceResponse{
    HashMap groups;
    Accompany[] items;
    public static final String[] LETTER_KEYS = new String[] {
        "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
        "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z",
        "Z0",
    };
    public AccompanyIndexResponse(Context context, Exception e) {
        super(context, e);
        groups = new HashMap();
        items = new Accompany[0];
    }
    public AccompanyIndexResponse(ServiceResponse response) throws JSONException {
        super(response.getOrigin(), response.getCode(), response.getDescription(), response.getJson());
        parseItems();
    }
    private void parseItems() throws JSONException {
        if (getJson() != null) {
            groups = new HashMap();
            ArrayList itemList = new ArrayList();
            for (String key : LETTER_KEYS) {
                if (getJson().has(key)) {
                    // This local array shadows the field; the field is assigned only after every
                    // group has been collected.
                    Accompany[] items = Accompany.fromJsonArray(getJson().getJSONArray(key));
                    groups.put(key, items);
                    for (int i = 0; i < items.length; i++) {
                        itemList.add(items[i]);
                    }
                }
            }
            items = new Accompany[0];
            // Passing a zero-length array lets toArray allocate an array of the right type and of
            // the list's size.
            items = (Accompany[]) itemList.toArray(items);
        } else {
            groups = new HashMap();
            items = new Accompany[0];
        }
    }
    public Accompany[] getItems() {
        return items;
    }
}
