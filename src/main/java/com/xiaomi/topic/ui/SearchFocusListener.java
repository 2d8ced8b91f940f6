/*
 * Focus listener for the bar friend search field. The hint is removed while the field has focus
 * and search_bar_friend_hint returns when focus leaves.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.R;

class SearchFocusListener implements android.view.View.OnFocusChangeListener {

    final BarFriendSearchActivity activity;

    SearchFocusListener(BarFriendSearchActivity barfriendsearchactivity) {
        activity = barfriendsearchactivity;
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
        if (flag) {
            activity.searchInput.setHint(null);
            return;
        } else {
            activity.searchInput.setHint(R.string.search_bar_friend_hint);
            return;
        }
    }
}
