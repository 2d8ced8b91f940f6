/*
 * Turns touches on the alphabet index bar into list jumps: each DOWN or MOVE maps the finger's y
 * to a letter slot, asks the owner for that slot's section, scrolls the list there and shows the
 * letter in a hint view; UP or CANCEL releases the bar and hides the hint.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class LetterIndexTouchListener implements View.OnTouchListener {
    final SingerListView owner;
    TextView indexTextView;
    int letterCount;

    public LetterIndexTouchListener(SingerListView owner, TextView indexTextView) {
        this.owner = owner;
        this.indexTextView = indexTextView;
        letterCount = SingerListView.LETTER_COUNT;
    }

    void scrollToLetter(double y) {
        // Slots are equal slices of the bar's height; e.g. a 560px bar with 28 slots gives 20px
        // slots, so y=45 is slot 2, the letter B. A finger dragged above or below the bar is
        // clamped to the first or last slot.
        int letterIndex = (int) (y / (owner.indexView.getHeight() * 1.0 / letterCount));
        if (letterIndex < 0) {
            letterIndex = 0;
        }
        if (letterIndex >= letterCount) {
            letterIndex = letterCount - 1;
        }

        SectionInfo section = owner.findSectionAt(letterIndex);
        if (section.position < 0) { // top or no data
            indexTextView.setVisibility(View.GONE);
            owner.mListView.setSelectionFromTop(0, 0);
        } else {
            indexTextView.setText(section.letter.toUpperCase());
            indexTextView.setVisibility(View.VISIBLE);
            // Header views sit before the adapter rows, so their count is added to the cursor
            // position.
            owner.mListView.setSelectionFromTop(section.position + owner.mListView.getHeaderViewsCount(), 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.indexView.setPressed(false);
            indexTextView.setVisibility(View.GONE);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.indexView.setPressed(true);
            scrollToLetter(event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            owner.indexView.setPressed(true);
            scrollToLetter(event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            owner.indexView.setPressed(false);
            indexTextView.setVisibility(View.GONE);
        }
        // Returning false lets the bar's own touch handling run; because the bar is clickable, it
        // keeps receiving the rest of the gesture.
        return false;
    }
}
