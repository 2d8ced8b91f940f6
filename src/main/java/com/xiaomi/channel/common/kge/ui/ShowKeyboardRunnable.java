/*
 * Runnable that raises the soft keyboard for the activity's search input, first by requesting it
 * for the view and then through a global toggle.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final SearchAccompanyTabActivity activity;

    ShowKeyboardRunnable(SearchAccompanyTabActivity searchaccompanytabactivity) {
        activity = searchaccompanytabactivity;
    }

    @Override
    public void run() {
        InputMethodManager inputmethodmanager = (InputMethodManager) activity.getSystemService("input_method");
        // Flag 2 is InputMethodManager.SHOW_FORCED; in the toggle call that follows, 2 is
        // SHOW_FORCED and 1 is HIDE_IMPLICIT_ONLY.
        inputmethodmanager.showSoftInput(activity.searchInput, 2);
        inputmethodmanager.toggleSoftInput(2, 1);
    }
}
