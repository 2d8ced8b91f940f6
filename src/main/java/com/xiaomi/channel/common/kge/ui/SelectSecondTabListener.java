/*
 * Click listener that switches the activity's tab host to the second tab, index 1, reaching it
 * through the SearchTabChangeListener that created it.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class SelectSecondTabListener implements View.OnClickListener {
    final SearchTabChangeListener holder;

    SelectSecondTabListener(SearchTabChangeListener searchtabchangelistener) {
        holder = searchtabchangelistener;
    }

    @Override
    public void onClick(View view) {
        holder.activity.tabHost.setCurrentTab(1);
    }
}
