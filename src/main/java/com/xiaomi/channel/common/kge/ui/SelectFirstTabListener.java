/*
 * Click listener that switches the activity's tab host to the first tab, index 0, reaching it
 * through the SearchTabChangeListener that created it.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class SelectFirstTabListener implements View.OnClickListener {
    final SearchTabChangeListener holder;

    SelectFirstTabListener(SearchTabChangeListener searchtabchangelistener) {
        holder = searchtabchangelistener;
    }

    @Override
    public void onClick(View view) {
        holder.activity.tabHost.setCurrentTab(0);
    }
}
