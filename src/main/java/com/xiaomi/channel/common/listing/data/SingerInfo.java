/*
 * Plain record of one singer, with conversions to and from cursor rows, ContentValues and JSON.
 * Every conversion uses the column names listed in COLUMNS. Cursor and ContentValues conversions
 * carry all twelve fields; JSON parsing requires only the id and the name.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerInfo {
    /**
     * The order here must match the value order in toCursor's rows. SingerGroupedSource also uses
     * this array as its query projection.
     */
    public static String[] COLUMNS = new String[] {
            "_id",
            "singer_id",
            "singer_name",
            "sex",
            "singer_icon",
            "band",
            "language",
            "style",
            "zone",
            "singer_type",
            "singer_status",
            "singer_group_letter",
            "singer_index_in_group_letter"
    };
    /**
     * _id is the singer's position in the list, not singerId.
     */
    public static MatrixCursor toCursor(Context context, ArrayList singers) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (int i = 0; i < singers.size(); ++i) {
            SingerInfo s = (SingerInfo)singers.get(i);
            cursor.addRow(new Object[] {
                    Integer.valueOf(i),
                    Long.valueOf(s.singerId),
                    s.singerName,
                    s.sex,
                    s.singerIcon,
                    s.band,
                    s.language,
                    s.style,
                    s.zone,
                    Integer.valueOf(s.singerType),
                    Integer.valueOf(s.singerStatus),
                    s.groupLetter,
                    Integer.valueOf(s.indexInGroupLetter),
            });
        }
        return cursor;
    }

    public long singerId;
    public String singerName;
    public String sex;
    public String singerIcon;
    public String band;
    public String language;
    public String style;
    public String zone;
    public int singerType;
    public int singerStatus;
    public String groupLetter;
    public int indexInGroupLetter;

    public static SingerInfo fromCursor(Cursor reader) {
        SingerInfo s = null;
        // Returns null for a null or empty cursor, or for one positioned before the first or after
        // the last row, so the caller must position the cursor on a row first.
        if (reader != null && reader.getCount() != 0 && !reader.isBeforeFirst() && !reader.isAfterLast()) {
            s = new SingerInfo();
            int index = reader.getColumnIndex("singer_id");
            // A column missing from the projection leaves the field at its default (0 or null), so
            // partial projections still parse.
            if (index >= 0) {
                s.singerId = reader.getLong(index);
            }

            index = reader.getColumnIndex("singer_name");
            if (index >= 0) {
                s.singerName = reader.getString(index);
            }

            index = reader.getColumnIndex("sex");
            if (index >= 0) {
                s.sex = reader.getString(index);
            }

            index = reader.getColumnIndex("singer_icon");
            if (index >= 0) {
                s.singerIcon = reader.getString(index);
            }

            index = reader.getColumnIndex("band");
            if (index >= 0) {
                s.band = reader.getString(index);
            }

            index = reader.getColumnIndex("language");
            if (index >= 0) {
                s.language = reader.getString(index);
            }

            index = reader.getColumnIndex("style");
            if (index >= 0) {
                s.style = reader.getString(index);
            }

            index = reader.getColumnIndex("zone");
            if (index >= 0) {
                s.zone = reader.getString(index);
            }

            index = reader.getColumnIndex("singer_type");
            if (index >= 0) {
                s.singerType = reader.getInt(index);
            }

            index = reader.getColumnIndex("singer_status");
            if (index >= 0) {
                s.singerStatus = reader.getInt(index);
            }

            index = reader.getColumnIndex("singer_group_letter");
            if (index >= 0) {
                s.groupLetter = reader.getString(index);
            }

            index = reader.getColumnIndex("singer_index_in_group_letter");
            if (index >= 0) {
                s.indexInGroupLetter = reader.getInt(index);
            }
        }
        return s;
    }

    public static SingerInfo fromJson(JSONObject object) throws JSONException {
        SingerInfo s = null;
        if (object != null) {
            s = new SingerInfo();
            // singer_id and singer_name are required, and getLong and getString throw when they
            // are absent. A missing string field becomes "", a missing group letter becomes "", a
            // missing index becomes -1 and a missing type or status becomes 0.
            s.singerId = object.getLong("singer_id");
            s.singerName = object.getString("singer_name");
            s.sex = object.optString("sex");
            s.singerIcon = object.optString("singer_icon");
            s.band = object.optString("band");
            s.language = object.optString("language");
            s.style = object.optString("style");
            s.zone = object.optString("zone");
            s.singerType = object.optInt("singer_type");
            s.singerStatus = object.optInt("singer_status");
            s.groupLetter = object.optString("singer_group_letter", "");
            s.indexInGroupLetter = object.optInt("singer_index_in_group_letter", -1);
        }
        return s;
    }

    /**
     * Every element must be a SingerInfo; any other element throws ClassCastException.
     */
    public static JSONArray toJsonArray(ArrayList singers) throws JSONException {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < singers.size(); ++i) {
            arr.put(((SingerInfo)singers.get(i)).toJson());
        }
        return arr;
    }

    public static SingerInfo[] fromJsonArray(JSONArray array) throws JSONException {
        // The output has the same length as the input, and each element must be a JSON object, or
        // getJSONObject throws.
        SingerInfo[] playlists = new SingerInfo[array.length()];
        for (int i = 0; i < playlists.length; ++i) {
            playlists[i] = SingerInfo.fromJson(array.getJSONObject(i));
        }
        return playlists;
    }

    /**
     * Keys match COLUMNS except _id, which is not written.
     */
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("singer_id", Long.valueOf(singerId));
        v.put("singer_name", singerName);
        v.put("sex", sex);
        v.put("singer_icon", singerIcon);
        v.put("band", band);
        v.put("language", language);
        v.put("style", style);
        v.put("zone", zone);
        v.put("singer_type", Integer.valueOf(singerType));
        v.put("singer_status", Integer.valueOf(singerStatus));
        v.put("singer_group_letter", groupLetter);
        v.put("singer_index_in_group_letter", Integer.valueOf(indexInGroupLetter));
        return v;
    }

    /**
     * org.json's put removes the key when the value is null, so null string fields are absent from
     * the output, and fromJson reads them back as "".
     */
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("singer_id", singerId);
        o.put("singer_name", singerName);
        o.put("sex", sex);
        o.put("singer_icon", singerIcon);
        o.put("band", band);
        o.put("language", language);
        o.put("style", style);
        o.put("zone", zone);
        o.put("singer_type", singerType);
        o.put("singer_status", singerStatus);
        o.put("singer_group_letter", groupLetter);
        o.put("singer_index_in_group_letter", indexInGroupLetter);
        return o;
    }
}
