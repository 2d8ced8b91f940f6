/*
 * Handles a tap on one smiley cell. It reports the smiley to the adapter's listener. It also moves
 * the smiley to the front of the shared recent list, trims that list and saves it.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;

import com.xiaomi.channel.common.smiley.emoticon.SmileyItem;

class ItemClickListener implements View.OnClickListener {

    final SmileyAdapter adapter;

    final SmileyItem smiley;

    ItemClickListener(SmileyAdapter adapter, SmileyItem smiley) {
        this.adapter = adapter;
        this.smiley = smiley;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap does nothing, and the recent list is not touched either.
        if (adapter.listener != null) {
            adapter.listener.onSmileySelected(smiley);
            // Removing any existing entry first keeps the smiley listed once. Re-picking an item
            // already in the list moves it to the front without changing the size.
            if (adapter.recentList.contains(smiley)) {
                adapter.recentList.remove(smiley);
            }
            adapter.recentList.addFirst(smiley);
            // The list is capped at 20: picking a new smiley when 20 are stored makes 21, and the
            // oldest, at the tail, is dropped.
            if (adapter.recentList.size() > 20) {
                adapter.recentList.removeLast();
            }
            adapter.saveRecent();
        }
    }
}
