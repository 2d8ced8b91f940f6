package com.xiaomi.topic.manager;

import android.text.TextUtils;

public class SmileyTextFormatter {
    public static boolean isEmptyAfterReplace(String text, String regex, String replacement) {
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.replaceAll(regex, replacement));
    }
}
