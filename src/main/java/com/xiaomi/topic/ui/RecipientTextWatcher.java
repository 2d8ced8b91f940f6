/*
 * Turns typed recipients into chip views in a RecipientsEditor and removes a chip's token when its
 * separator is deleted. beforeTextChanged records Annotation spans in the range being replaced and
 * notes whether the edit deletes exactly one separator. onTextChanged notes where a single
 * separator was inserted. afterTextChanged strips the recorded annotations, then either deletes
 * the token before the removed separator or wraps the text before the new separator in a
 * ViewDrawableSpan. The three callbacks share spans, tokenPosition and deleting, so they rely on
 * TextWatcher's call order for each edit.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.text.Annotation;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.xiaomi.topic.R;

class RecipientTextWatcher implements TextWatcher {
    private Annotation[] spans;
    /**
     * -1 means no separator edit is pending; otherwise it holds the index of an inserted separator
     * or of the character just before a deleted one, and it is reset to -1 in every
     * beforeTextChanged.
     */
    private int tokenPosition;
    private boolean deleting;
    final RecipientsEditor editor;

    RecipientTextWatcher(RecipientsEditor editor) {
        this.editor = editor;
        tokenPosition = -1;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        if (spans != null) {
            // Remove the annotations of the changed range.
            int start = Integer.MAX_VALUE;
            int end = Integer.MIN_VALUE;
            for (Annotation span : spans) {
                start = Math.min(s.getSpanStart(span), start);
                end = Math.max(s.getSpanEnd(span), end);
                s.removeSpan(span);
            }
        
            spans = null;
        }
        if (deleting) {
            // A separator was deleted: unless another separator precedes it,
            // the token before it is deleted.
            if (tokenPosition < 0 || !editor.isSeparator(s.charAt(tokenPosition))) {
                editor.deleteToken(s, tokenPosition);
            }
        } else {
            if (tokenPosition != -1) {
                // Example: with a chip over 0–3 and a separator at 3, typing a separator at 7
                // after more letters gives end 7. findTokenStart then returns 4, the chip's end
                // pushed past its separator, so characters 4–7 become one new chip.
                int end = tokenPosition;
                if (end > 0 && editor.isSeparator(s.charAt(end - 1))) {
                    // The separator follows another separator, so there is no token to finish.
                    return;
                }
                int start = editor.tokenizer.findTokenStart(s, end - 1);
                // subSequence keeps the spans inside the range; the new span covers the whole
                // piece, and replace puts it back at the same position.
                SpannableStringBuilder ssb = (SpannableStringBuilder)s.subSequence(start, end);
                
                // Create the view displaying the number.
                LayoutInflater layoutInflater =
                    (LayoutInflater)editor.context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                TextView recipientTextView =
                    (TextView)layoutInflater.inflate(R.layout.recipient_view, null, false);
                recipientTextView.setText(ssb.toString());

                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the chip out of the
                // span.
                ssb.setSpan(new ViewDrawableSpan(editor.context, recipientTextView),
                        0, ssb.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.replace(start, end, ssb);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int end) {
        // Annotations overlapping the replaced range are captured now, because afterTextChanged
        // only sees the text after the change.
        spans = ((Spanned)s).getSpans(start, start+before, Annotation.class);
        tokenPosition = -1;
        // Only a one-character deletion (before 1, nothing inserted) of a separator counts;
        // multi-character deletes and replacements leave deleting false.
        deleting = before == 1 && end == 0 && editor.isSeparator(s.charAt(start));
        if (deleting) {
            tokenPosition = start - 1;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a one-character insertion of a separator sets tokenPosition; ordinary letters leave
        // it at -1, so afterTextChanged builds no chip for them.
        if (before == 0 && count == 1 && editor.isSeparator(s.charAt(start))) {
            tokenPosition = start;
        }
    }
}
