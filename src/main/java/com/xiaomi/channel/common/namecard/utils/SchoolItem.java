/*
 * Parcelable school entry that holds name, type, start, department, end, degree and privacy as
 * Pairs whose keys are the JSON field names. It converts to a nested JSON form: an object with a
 * type and a one-element list holding the other fields. It parses that same form back from a
 * BuddyEntry's groups string. containsEntry ties these together by checking whether an entry's
 * parsed schools include one equal to this item.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolItem extends JsonItem implements Parcelable {
    private Pair degreeEntry;
    private Pair departmentEntry;
    private Pair endEntry;
    private Pair privacyEntry;
    private Pair startEntry;
    private Pair typeEntry;

    /**
     * The Parcel order is name, department, start, type, end, degree, privacy, matching
     * writeToParcel exactly.
     */
    public SchoolItem(Parcel in) {
        this.pair = new Pair("name", in.readString());
        this.departmentEntry = new Pair("department", in.readString());
        this.startEntry = new Pair("start", in.readString());
        this.typeEntry = new Pair("type", in.readString());
        this.endEntry = new Pair("end", in.readString());
        this.degreeEntry = new Pair("degree", in.readString());
        this.privacyEntry = new Pair("privacy", in.readString());
    }

    /**
     * The argument order differs from the field order. parseFromJsonArray passes name, type,
     * start, department, end, degree and privacy in exactly this order.
     */
    public SchoolItem(String name, String type, String start,
                      String department, String end, String degree, String privacy) {
        this.pair = new Pair("name", name);
        this.departmentEntry = new Pair("department", department);
        this.startEntry = new Pair("start", start);
        this.typeEntry = new Pair("type", type);
        this.endEntry = new Pair("end", end);
        this.degreeEntry = new Pair("degree", degree);
        this.privacyEntry = new Pair("privacy", privacy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SchoolItem)) {
            return false;
        }
        SchoolItem item = (SchoolItem) other;
        if (this == item) {
            return true;
        }
        // Unless both items have type "u", equality uses the name alone. When both are "u",
        // department, name, start and end must all match. So two "u" schools with the same name
        // but different start values are not equal, while two schools of another type with the
        // same name are.
        if (!TextUtils.equals((CharSequence) this.typeEntry.second, "u") ||
                !TextUtils.equals((CharSequence) item.typeEntry.second, "u")) {
            return TextUtils.equals((CharSequence) item.pair.second, (CharSequence) this.pair.second);
        }
        return TextUtils.equals((CharSequence) item.departmentEntry.second, (CharSequence) this.departmentEntry.second) &&
                TextUtils.equals((CharSequence) item.pair.second, (CharSequence) this.pair.second) &&
                TextUtils.equals((CharSequence) item.startEntry.second, (CharSequence) this.startEntry.second) &&
                TextUtils.equals((CharSequence) item.endEntry.second, (CharSequence) this.endEntry.second);
    }

    public String getName() {
        return (String) this.pair.second;
    }

    public String getDegree() {
        return (String) this.degreeEntry.second;
    }

    public String getStart() {
        return (String) this.startEntry.second;
    }

    public String getType() {
        return (String) this.typeEntry.second;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // An entry without a name produces no JSON, so null is returned and callers must handle
        // it.
        if (TextUtils.isEmpty(getName())) {
            return null;
        }
        JSONObject mainJson = new JSONObject();
        JSONArray listArray = new JSONArray();
        JSONObject listJson = new JSONObject();
        // The name is always written, and every other field inside the list object is added only
        // when it is non-empty.
        mainJson.put((String) this.pair.first, this.pair.second);
        if (!TextUtils.isEmpty((CharSequence) this.departmentEntry.second)) {
            mainJson.put((String) this.departmentEntry.first, this.departmentEntry.second);
        }
        if (!TextUtils.isEmpty((CharSequence) this.startEntry.second)) {
            mainJson.put((String) this.startEntry.first, this.startEntry.second);
        }
        if (!TextUtils.isEmpty((CharSequence) this.endEntry.second)) {
            mainJson.put((String) this.endEntry.first, this.endEntry.second);
        }
        if (!TextUtils.isEmpty((CharSequence) this.degreeEntry.second)) {
            mainJson.put((String) this.degreeEntry.first, this.degreeEntry.second);
        }
        if (!TextUtils.isEmpty((CharSequence) this.privacyEntry.second)) {
            mainJson.put((String) this.privacyEntry.first, this.privacyEntry.second);
        }
        listArray.put(mainJson);
        // The result has the shape {"type": t, "list": [{"name": ..., ...}]}. The type is written
        // without the empty check applied to the other fields.
        listJson.put((String) this.typeEntry.first, this.typeEntry.second);
        listJson.put("list", listArray);
        return listJson;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString((String) this.pair.second);
        out.writeString((String) this.departmentEntry.second);
        out.writeString((String) this.startEntry.second);
        out.writeString((String) this.typeEntry.second);
        out.writeString((String) this.endEntry.second);
        out.writeString((String) this.degreeEntry.second);
        out.writeString((String) this.privacyEntry.second);
    }

    /**
     * The entry's groups string is parsed again on every call. The method returns true at the
     * first parsed school equal to this one. An entry whose groups are missing or invalid gives
     * false.
     */
    public boolean containsEntry(BuddyEntry entry) {
        ArrayList items = parseFromBuddyEntry(entry);
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (equals(items.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList parseFromBuddyEntry(BuddyEntry entry) {
        // A null entry or empty groups gives an empty list.
        if (entry == null || TextUtils.isEmpty(entry.groups)) {
            return new ArrayList();
        }
        try {
            return parseFromJsonArray(new JSONArray(entry.groups));
        } catch (JSONException e) {
            LogUtils.verbose("SchoolItem getSchoolListFromBuddyEntry");
            return new ArrayList();
        }
    }

    /**
     * Each array element is read as an object with a type and a list, and only the first element
     * of that list is used. optString turns missing fields into empty strings. A null array gives
     * an empty list.
     */
    public static ArrayList parseFromJsonArray(JSONArray schoolArray) {
        ArrayList list = new ArrayList();
        if (schoolArray != null) {
            int count = schoolArray.length();
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject listJson = schoolArray.getJSONObject(i);
                    JSONObject mainJson = listJson.getJSONArray("list").getJSONObject(0);
                    list.add(new SchoolItem(mainJson.optString("name"), listJson.optString("type"),
                            mainJson.optString("start"), mainJson.optString("department"),
                            mainJson.optString("end"), mainJson.optString("degree"),
                            mainJson.optString("privacy")));
                } catch (Exception e) {
                    // An element that fails to parse is logged and skipped. This happens when it
                    // is not an object, or has no list, or its list is empty. So the result can be
                    // shorter than the array, and a bad element does not stop the others.
                    LogUtils.verbose("SchoolItem getLocalJsonArrayToPair");
                }
            }
        }
        return list;
    }

    public static final Creator CREATOR = new SchoolItemCreator();
}
