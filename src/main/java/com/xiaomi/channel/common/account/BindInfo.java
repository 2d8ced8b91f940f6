/*
 * Holds a user id and a list of (externalId, type) string pairs, filled either from a JSON server
 * reply by parseResponse or from a Parcel. writeToParcel emits tagged blocks: tag 1 with the user
 * id, tag 2 with a count and that many string pairs, then a -1 end marker. The private Parcel
 * constructor reads tags until that marker or the end of the data. CREATOR hands that constructor
 * to Android's Parcelable machinery.
 */
package com.xiaomi.channel.common.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binding information of an account.
 */
public class BindInfo implements Parcelable {

    private static final String TAG = BindInfo.class.getName();

    /**
     * Raw list whose elements are android.util.Pair objects of two Strings; getPair and isEmail
     * cast on read.
     */
    public final ArrayList pairs = new ArrayList();

    public String userId;

    public BindInfo() {
    }

    public BindInfo(String userId) {
        this.userId = userId;
    }

    private BindInfo(Parcel in) {
        // Stops either at the -1 end marker or when no bytes remain, so input without a marker
        // still parses.
        while (in.dataAvail() > 0) {
            byte blockType = in.readByte();
            if (blockType == -1) {
                break;
            }

            switch (blockType) {
            case 1:
                userId = in.readString();
                break;
            case 2:
                // The count precedes the pairs, and each pair is read first then second, mirroring
                // writeToParcel.
                int binderCount = in.readInt();
                for (int i = 0; i < binderCount; i++) {
                    String first = in.readString();
                    String second = in.readString();
                    pairs.add(new Pair(first, second));
                }
                break;
            // Only the tag byte is consumed here, so any payload of an unknown block is then read
            // as the next tag.
            default:
                Log.d(TAG, "unrecognized block : " + blockType);
            }
        }
    }

    public int getCount() {
        return pairs.size();
    }

    /**
     * Valid indexes run from 0 to getCount() - 1; others make the list throw.
     */
    public Pair getPair(int i) {
        return (Pair) pairs.get(i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) 1);
        out.writeString(userId);

        out.writeByte((byte) 2);
        out.writeInt(pairs.size());
        Iterator it = pairs.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            out.writeString((String) pair.first);
            out.writeString((String) pair.second);
        }

        out.writeByte((byte) -1);
    }

    public static final Parcelable.Creator CREATOR = new BindInfoCreator();

    static final class BindInfoCreator implements Parcelable.Creator {
        public BindInfo createFromParcel(Parcel in) {
            return new BindInfo(in);
        }

        public BindInfo[] newArray(int size) {
            return new BindInfo[size];
        }
    }

    public void parseResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        String status = json.getString("S");
        if (status.equalsIgnoreCase("Err")) {
            String err = json.getString("R");
            if ("unbinded".equalsIgnoreCase(err)) {
                return;
            }

            JSONArray bindsJsonArr = new JSONArray(err);
            for (int j = 0; j < bindsJsonArr.length(); j++) {
                JSONObject acctJson = bindsJsonArr.getJSONObject(j);
                String externalId = acctJson.getString("externalId");
                String type = acctJson.getString("type");
                pairs.add(new Pair(externalId, type));
            }
        }
    }

    public boolean isEmail(int i) {
        return "EM".equals(((Pair) pairs.get(i)).second);
    }
}
