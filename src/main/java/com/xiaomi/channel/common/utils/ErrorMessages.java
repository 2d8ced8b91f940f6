/*
 * Maps numeric error codes to string resources and returns either the localized message or its
 * resource id, falling back to an unknown-error string.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;

import com.xiaomi.channel.common.StringIds;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {

    /**
     * Raw map filled once by the static block; keys are autoboxed Integer codes and values are
     * Integer resource ids.
     */
    protected static Map messages = new HashMap();

    static {
        messages.put(23000, StringIds.error_23000);
        messages.put(23001, StringIds.error_23001);
        messages.put(24001, StringIds.error_24001);
        messages.put(24002, StringIds.error_24002);
        messages.put(24003, StringIds.error_24003);
        messages.put(24004, StringIds.error_24004);
        messages.put(24005, StringIds.error_24005);
        messages.put(24006, StringIds.error_24006);
        messages.put(24007, StringIds.error_24007);
        messages.put(24008, StringIds.error_24008);
        messages.put(25001, StringIds.error_25001);
    }

    public static String getMessage(Context context, int code) {
        Integer messageRes = (Integer) messages.get(code);
        // An unmapped code such as 99999 gives the unknown-error text, a space and "99999", so the
        // code stays visible to the user.
        return messageRes != null ? context.getString(messageRes)
                : context.getString(StringIds.unknown_error) + " " + String.valueOf(code);
    }

    public static int getMessageResId(Context context, int code) {
        Integer messageRes = (Integer) messages.get(code);
        // Unmapped codes return the unknown-error id; context is not used here.
        return messageRes != null ? messageRes : StringIds.unknown_error;
    }

}
