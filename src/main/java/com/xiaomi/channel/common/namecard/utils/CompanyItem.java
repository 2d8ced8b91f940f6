/*
 * Parcelable work entry that holds name, start, end, position and privacy as Pairs whose keys are
 * the JSON field names. It can be rebuilt from a Parcel, compared to another entry by name, start
 * and end, and written as a JSON object that leaves out empty fields.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public final class CompanyItem extends JsonItem implements Parcelable {
    private Pair startEntry;
    private Pair endEntry;
    private Pair positionEntry;
    private Pair privacyEntry;

    /**
     * Fields are read in the same order writeToParcel writes them: name, end, start, privacy,
     * position. Changing one order without the other moves values into the wrong fields.
     */
    public CompanyItem(Parcel in) {
        this.pair = new Pair("name", in.readString());
        this.endEntry = new Pair("end", in.readString());
        this.startEntry = new Pair("start", in.readString());
        this.privacyEntry = new Pair("privacy", in.readString());
        this.positionEntry = new Pair("position", in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CompanyItem)) {
            return false;
        }

        CompanyItem item = (CompanyItem) other;
        if (item == null) {
            return false;
        }

        if (this == item) {
            return true;
        }

        // Position and privacy are not compared, so two entries that differ only there count as
        // equal. TextUtils.equals treats two nulls as equal.
        return TextUtils.equals((CharSequence) item.pair.second, (CharSequence) this.pair.second)
                && TextUtils.equals((CharSequence) item.startEntry.second, (CharSequence) this.startEntry.second)
                && TextUtils.equals((CharSequence) item.endEntry.second, (CharSequence) this.endEntry.second);
    }

    public String getName() {
        return (String) this.pair.second;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // An entry without a name produces no JSON at all, so callers get null and must handle it.
        if (TextUtils.isEmpty(getName())) {
            return null;
        }

        JSONObject mainJson = new JSONObject();
        // The name is always written. Each other field is added only when it is non-empty, giving
        // for example {"name":"X","start":"2010"}.
        mainJson.put((String) this.pair.first, this.pair.second);

        if (!TextUtils.isEmpty((CharSequence) this.startEntry.second)) {
            mainJson.put((String) this.startEntry.first, this.startEntry.second);
        }

        if (!TextUtils.isEmpty((CharSequence) this.endEntry.second)) {
            mainJson.put((String) this.endEntry.first, this.endEntry.second);
        }

        if (!TextUtils.isEmpty((CharSequence) this.positionEntry.second)) {
            mainJson.put((String) this.positionEntry.first, this.positionEntry.second);
        }

        if (!TextUtils.isEmpty((CharSequence) this.privacyEntry.second)) {
            mainJson.put((String) this.privacyEntry.first, this.privacyEntry.second);
        }

        return mainJson;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString((String) this.pair.second);
        out.writeString((String) this.endEntry.second);
        out.writeString((String) this.startEntry.second);
        out.writeString((String) this.privacyEntry.second);
        out.writeString((String) this.positionEntry.second);
    }

    public static final Creator CREATOR = new CompanyItemCreator();
}
