/*
 * Holds one page of image topics plus per-type counts, tagged with a sequence number the caller
 * supplies. In the JSON form, "cnt" and "info" are strings that contain JSON arrays, and each is
 * parsed on its own.
 */
package com.xiaomi.topic.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListData implements Serializable {
    
    /**
     * Indexed by type 0 to 10; a type with no count entry stays 0.
     */
    public int[] typeCounts = new int[11];
    public ArrayList topics = new ArrayList();
    public int sequence;

    public ImageListData(int sequence) {
        this.sequence = sequence;
    }

    public ImageListData(int sequence, JSONObject json, boolean load_noload_as_institution) throws JSONException {
        this.sequence = sequence;

        String cntString = json.optString("cnt");
        String infoString = json.getString("info");

        JSONArray cnts = new JSONArray(cntString);
        for (int i = 0, len = cnts.length(); i < len; i++) {
            JSONObject cntObj = cnts.getJSONObject(i);
            int type = cntObj.getInt("type");
            int cnt = cntObj.getInt("cnt");

            // An entry whose type falls outside 0 to 10 is skipped, and a repeated type keeps the
            // last count.
            if (type >= 0 && type < 11) {
                typeCounts[type] = cnt;
            }
        }

        JSONArray info = new JSONArray(infoString);
        for (int i = 0, len = info.length(); i < len; i++) {
            JSONObject thread = info.getJSONObject(i);
            // The flag is passed straight to each Topic constructor.
            topics.add(new Topic(thread, load_noload_as_institution));
        }
    }

}
