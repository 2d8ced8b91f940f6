/*
 * Text helpers: an emptiness test after a regex replacement, linking of URLs, email addresses and
 * phone numbers, opening a topic's post list, and a pattern for mentions.
 */
package com.xiaomi.topic.manager;

import android.text.TextUtils;

public class SmileyTextFormatter {
    /**
     * Returns true when text is null or empty, or when replacing every regex match leaves nothing
     * behind.
     */
    public static boolean isEmptyAfterReplace(String text, String regex, String replacement) {
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.replaceAll(regex, replacement));
    }

    public static android.text.SpannableString format(android.content.Context context, CharSequence text, int flags, boolean clickable) {
        android.text.SpannableString s = new android.text.SpannableString(text == null ? "" : text);
        // Non-clickable text, or flags of 0, comes back with no spans. Null text becomes an empty
        // SpannableString.
        if (!clickable || flags == 0) {
            return s;
        }
        // The three passes run in order and none removes earlier spans, so text that matches more
        // than one pattern can carry several spans.
        java.util.regex.Matcher m = android.util.Patterns.WEB_URL.matcher(s);
        while (m.find()) {
            s.setSpan(new UrlSpan(m.group(), context), m.start(), m.end(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        m = android.util.Patterns.EMAIL_ADDRESS.matcher(s);
        while (m.find()) {
            s.setSpan(new EmailSpan(m.group(), context), m.start(), m.end(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        m = android.util.Patterns.PHONE.matcher(s);
        while (m.find()) {
            s.setSpan(new PhoneSpan(m.group(), context), m.start(), m.end(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
    static void openTopic(android.app.Activity activity, long topicId) {
        com.xiaomi.topic.ui.PostListActivity.openByTopicId(activity, new com.xiaomi.topic.TopicApi(activity), topicId);
    }
    public static final java.util.regex.Pattern MENTION_PATTERN = java.util.regex.Pattern.compile("@([^@<>]+)<(\\d+)>");
}
