package com.xiaomi.topic.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tokenizer for recipient, single line has multi-recipients are allowed
 * 
 *
 */
class RecipientTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    final RecipientsEditor editor;
    private final MultiAutoCompleteTextView view;
    private final Context context;
    

    RecipientTokenizer(RecipientsEditor editor, Context context, MultiAutoCompleteTextView view) {
        this.editor = editor;
        this.view = view;
        this.context = context;
    }

    /**
     * Returns the first non-separator index at or after start, or cs.length() if only separators
     * remain. For example, with separators at 1 and 2, start 1 gives 3.
     */
    final int skipSeparators(CharSequence cs, int start) {
        for (int i = start; i < cs.length(); i++) {
            char c = cs.charAt(i);
            if (!editor.isSeparator(c)) {
                return i;
            }
        }
        return cs.length();
    }
    
    /*
     * Returns the position of the first boundary (inclusive) if "searchForStart" is set
     * and the position of the last boundary (exclusive) otherwise.
     * The end of each token span is extended over the separators following it.
     */
    private int findSpanBoundary(CharSequence cs, int start, boolean searchForStart) {
        // cs must be a Spanned, or the cast throws ClassCastException.
        Spanned spanned = (Spanned)cs;
        ViewDrawableSpan[] tokenSpans =
            spanned.getSpans(0, cs.length(), ViewDrawableSpan.class);
        
        if (tokenSpans.length == 0) {
            // No tokens yet, return the start of the string when searching for the beginning of a
            // token, and the end of the string when searching for the end of one.
            return searchForStart ? 0 : cs.length();
        }
        
        // Each chip adds its start and its end pushed past the separators that follow it. For
        // example, chips at 0..3 and 5..8, with separators at 3 and 4, give the sorted boundaries
        // [0, 5, 5, 8].
        ArrayList<Integer> tokenSpanBoundaries = new ArrayList<Integer>();
        for (ViewDrawableSpan tokenSpan : tokenSpans) {
            tokenSpanBoundaries.add(spanned.getSpanStart(tokenSpan));
            int tokenEnd = skipSeparators(cs, spanned.getSpanEnd(tokenSpan));
            tokenSpanBoundaries.add(tokenEnd);
        }
        Collections.sort(tokenSpanBoundaries);
        
        int spanBoundaryIndex = 0;
        int firstSpanStart = tokenSpanBoundaries.get(0);
        int lastSpanEnd = tokenSpanBoundaries.get(tokenSpanBoundaries.size() - 1);
        
        // The given character position is before the start of the first span or after the end of
        // the last span.
        if (searchForStart) {
            if (start < firstSpanStart) {
                // Before the first span the token starts at the beginning of the text.
                return 0;
            }
            
            if (start >= lastSpanEnd) {
                // After the last span the token starts where the last span ends.
                return lastSpanEnd;
            }
        } else {
            if (start < firstSpanStart) {
                // Before the first span the token ends where the first span starts.
                return firstSpanStart;
            }
            
            if (start >= lastSpanEnd) {
                // After the last span the token ends at the given position.
                return start;
            }
        }
        
        // A chip starting where the previous one ends makes an empty interval that never matches.
        // If no interval matches, index 0 is used.
        for (int i = 0; i < tokenSpanBoundaries.size() - 1; i++) {
            if (start >= tokenSpanBoundaries.get(i) &&
                start < tokenSpanBoundaries.get(i + 1)) {
                spanBoundaryIndex = i;
                break;
            }
        }
        // With boundaries [0, 5, 5, 8], cursor 6 gives start 5 and end 8, and cursor 2 gives start
        // 0 and end 5.
        return searchForStart ?
                tokenSpanBoundaries.get(spanBoundaryIndex) : tokenSpanBoundaries.get(
                        spanBoundaryIndex + 1);
    }
    
    /**
     * Returns the start offset of the first token whose text equals token. When none matches, the
     * result is greater than the text length, e.g. 1 for empty text.
     */
    public int findTokenPosition(String token) {
        Spanned spanned = (Spanned)view.getText();
        int spanEnd = spanned.length();
        int start = 0, end = 0;

        int i = start;
        // Runs up to spanEnd inclusive so that the last token, which has no separator after it, is
        // still checked.
        while (i < spanEnd + 1) {
            if (i != spanEnd && !editor.isSeparator(spanned.charAt(i))) {
                i++;
                continue;
            }
            if (i > start) {
                String tkn = RecipientsEditor.getTokenText(spanned, start, i, context);
                if (tkn.equals(token)) {
                    return start;
                }

                // Scanning resumes after whichever is further: getTokenEnd's result or i.
                end = RecipientsEditor.getTokenEnd(spanned, start, i, context);
                if (end <= i) {
                    end = i;
                }
            } else {
                end = i;
            }

            // Ignore start/end separators.
            start = end + 1;
            while (start < spanEnd && editor.isSeparator(spanned.charAt(start))) {
                start++;
            }
            i = start;
        }
        
        return start;
    }
    
    /**
     * Get the tokens 
     * @return List of tokens
     */
    public List<String> getTokens() {
        Spanned spanned = (Spanned)view.getText();
        int spanEnd = spanned.length();
        List<String> tokens = new ArrayList<String>();
        int start = 0, end = 0;

        int i = start;
        while (i < spanEnd + 1) {
            if (i != spanEnd && !editor.isSeparator(spanned.charAt(i))) {
                i++;
                continue;
            }
            if (i > start) {
                String tkn = RecipientsEditor.getTokenText(spanned, start, i, context);
                if (!TextUtils.isEmpty(tkn)) {
                    tokens.add(tkn);
                }

                end = RecipientsEditor.getTokenEnd(spanned, start, i, context);
                if (end <= i) {
                    end = i;
                }
            } else {
                end = i;
            }

            // Ignore start/end separators.
            start = end + 1;
            while (start < spanEnd && editor.isSeparator(spanned.charAt(start))) {
                start++;
            }
            i = start;
        }
        
        return tokens;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int findTokenEnd(CharSequence cs, int cursor) {
        return findSpanBoundary(cs, cursor, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int findTokenStart(CharSequence cs, int cursor) {
        return findSpanBoundary(cs, cursor, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence terminateToken(CharSequence cs) {
        // Skip any trailing separators in order to find the beginning of the last token.
        int cursor = cs.length();
        while (cursor > 0 && editor.isSeparator(cs.charAt(cursor - 1))) {
            cursor--;
        }

        // Check if the last character of the last token is a separator. If it is not,
        // then we add a space.
        if (cursor > 0 && editor.isSeparator(cs.charAt(cursor - 1))) {
            return cs;
        } else {
            // No separator after the last token; add one.
            if (cs instanceof Spanned) {
                // Spans are copied onto the new string so existing chips keep their drawables.
                SpannableString ss = new SpannableString(
                        cs + Character.toString(' '));
                TextUtils.copySpansFrom((Spanned)cs, 0, cs.length(),
                        Object.class, ss, 0);

                return ss;
            } else {
                return cs + Character.toString(' ');
            }
        }
    }
}
