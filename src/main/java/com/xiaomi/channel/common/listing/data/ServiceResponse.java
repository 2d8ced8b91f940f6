/*
 * Holds one service reply as an origin, a numeric code, a description and an optional JSON
 * payload, where code 0 alone means success. It can be built from a caught exception, which yields
 * client-side codes; from explicit values; or by parsing one of two JSON reply shapes. Either way
 * the payload is normalized to a JSONObject. showErrorIfFailed turns a failed response into a
 * short toast.
 */
package com.xiaomi.channel.common.listing.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;

import java.io.FileNotFoundException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceResponse implements EmptyCheckable {
    private ResponseOrigin origin;
    private int code;
    private String description;
    private JSONObject json;

    public ServiceResponse(Context context, Exception ex) {
        this.origin = ResponseOrigin.Client;
        this.json = null;
        // Exceptions map to codes 5, 1, 2, 3 and 4 in this order; any other exception gets code -1
        // and an empty description. None of these codes is 0, so a response built from an
        // exception is never successful.
        if (ex instanceof LocalDataException) {
            this.code = 5;
            this.description = context.getString(StringIds.localDataError);
        } else if (ex instanceof UnknownHostException) {
            this.code = 1;
            this.description = context.getString(StringIds.networkError);
        } else if (ex instanceof SocketException) {
            this.code = 2;
            this.description = context.getString(StringIds.networkError);
        } else if (ex instanceof FileNotFoundException) {
            this.code = 3;
            this.description = context.getString(StringIds.fileNotFound);
        } else if (ex instanceof ConnectTimeoutException
                || ex instanceof SocketTimeoutException) {
            this.code = 4;
            this.description = context.getString(StringIds.connectTimeout);
        } else {
            this.code = -1;
            this.description = "";
        }
    }

    public ServiceResponse(ResponseOrigin origin, int code, String description) {
        this.origin = origin;
        this.code = code;
        this.description = description;
        this.json = null;
    }

    public ServiceResponse(ResponseOrigin origin, int code, String description, JSONObject json) {
        this.origin = origin;
        this.code = code;
        this.description = description;
        this.json = json;
    }

    /**
     * The code/data shape is tried first; the S/R shape is used only when "code" is absent. For
     * example, {"S":"ok","R":{...}} yields code 0, while a null object or an unrecognized shape
     * yields -1. getInt throws if "code" is not numeric.
     */
    public ServiceResponse(JSONObject json) throws JSONException {
        this.origin = ResponseOrigin.Service;
        if (json == null) {
            this.code = -1;
            this.description = null;
            this.json = null;
        } else if (json.has("code")) {
            this.code = json.getInt("code");
            this.description = json.has("description") ? json.getString("description") : null;
            this.json = extractObject(json, "data");
        } else if ("OK".equalsIgnoreCase(json.optString("S"))) {
            this.code = 0;
            this.description = null;
            this.json = extractObject(json, "R");
        } else {
            this.code = -1;
            this.description = null;
            this.json = null;
        }
    }

    /**
     * The payload is always wrapped as an object: an object is kept as is, an array becomes
     * {"list": [...]} and any other value becomes {"value": v}. For example, {"R":[1,2]} gives
     * {"list":[1,2]}. A missing key gives null.
     */
    private JSONObject extractObject(JSONObject json, String name) throws JSONException {
        JSONObject o = null;
        if (json != null && json.has(name)) {
            if (json.optJSONObject(name) != null) {
                o = json.optJSONObject(name);
            } else if (json.optJSONArray(name) != null) {
                o = new JSONObject();
                o.put("list", json.optJSONArray(name));
            } else {
                o = new JSONObject();
                o.put("value", json.opt(name));
            }
        }
        return o;
    }

    /**
     * A null or empty description falls back to the generic request-failed string. The return
     * value is true exactly when a toast was shown.
     */
    public boolean showErrorIfFailed(Activity activity) {
        boolean hasError = false;
        if (!isSuccess()) {
            hasError = true;
            String text;
            if (TextUtils.isEmpty(getDescription())) {
                text = activity.getString(StringIds.requestFailed);
            } else {
                text = getDescription();
            }
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
        return hasError;
    }

    @Override
    public boolean isSuccess() {
        return code == 0;
    }

    public ResponseOrigin getOrigin() {
        return origin;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public JSONObject getJson() {
        return json;
    }
}
