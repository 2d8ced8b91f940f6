/*
 * Recipient field that keeps recipientIds alongside chip text in the editable. addRecipient
 * appends, replaceRecipient swaps in the typed fragment and removeRecipient deletes, each changing
 * both the list and the text. A chip is the user name under a ViewDrawableSpan plus a trailing
 * space. RecipientTokenizer locates token starts, and getQuery returns the fragment still being
 * typed.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.xiaomi.topic.R;
import com.xiaomi.topic.data.UserProfile;

public class RecipientsEditor extends MultiAutoCompleteTextView {
    final Context context;
    final RecipientTokenizer tokenizer;
    /**
     * Kept in insertion order with duplicates allowed; getRecipientIds hands out this live list.
     */
    private final List<String> recipientIds = new ArrayList<String>();

    public RecipientsEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.tokenizer = new RecipientTokenizer(this, context, this);
        setTokenizer(tokenizer);
        addTextChangedListener(new RecipientTextWatcher(this));
    }

    boolean isSeparator(char c) {
        return c == ' ' || c == ',' || c == ';';
    }

    /**
     * The substring is trimmed, e.g. " bob " gives "bob".
     */
    static String getTokenText(Spanned spanned, int start, int end, Context context) {
        return TextUtils.substring(spanned, start, end).trim();
    }

    /**
     * When chips overlap the range, the end moves to the end of the last chip found; otherwise end
     * is returned unchanged.
     */
    static int getTokenEnd(Spanned spanned, int start, int end, Context context) {
        ViewDrawableSpan[] chips = spanned.getSpans(start, end, ViewDrawableSpan.class);
        return chips.length > 0 ? spanned.getSpanEnd(chips[chips.length - 1]) : end;
    }

    /**
     * A negative position does nothing; otherwise the text from the token start through position,
     * inclusive, is removed.
     */
    void deleteToken(Editable text, int position) {
        if (position >= 0) {
            text.delete(tokenizer.findTokenStart(text, position), position + 1);
        }
    }

    private CharSequence chip(UserProfile profile) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.recipient_view, null, false);
        view.setText(profile.userName);
        SpannableStringBuilder ssb = new SpannableStringBuilder(profile.userName);
        // Exclusive on both sides, so text typed right before or after the chip stays outside the
        // span.
        ssb.setSpan(new ViewDrawableSpan(context, view), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb.append(' ');
    }

    public List<String> getRecipientIds() {
        return recipientIds;
    }

    /**
     * Text from the last token start to the end, trimmed, e.g. two chips followed by "al" give
     * "al".
     */
    public String getQuery() {
        int end = getText().length();
        return getText().subSequence(tokenizer.findTokenStart(getText(), end), end).toString().trim();
    }

    public void addRecipient(String id, UserProfile profile) {
        recipientIds.add(id);
        getText().append(chip(profile));
    }

    public void replaceRecipient(String id, UserProfile profile) {
        // The new id is appended, not swapped with an earlier one.
        recipientIds.add(id);
        int end = getText().length();
        getText().replace(tokenizer.findTokenStart(getText(), end), end, chip(profile));
    }

    public void removeRecipient(String id, UserProfile profile) {
        recipientIds.remove(id);
        Editable text = getText();
        int start = tokenizer.findTokenPosition(profile.userName);
        // A start at or past the end deletes nothing. Otherwise the chip's span end plus one also
        // covers its trailing space, clamped to the text length.
        if (start < text.length()) {
            int end = Math.min(text.length(), getTokenEnd(text, start, start + profile.userName.length(), context) + 1);
            text.delete(start, end);
        }
    }
}
