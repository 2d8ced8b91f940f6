/*
 * Row click listener bound to one SingerInfo. A tap hands that singer to openSingerAccompany on
 * the adapter's activity.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.SingerInfo;

/**
 * Opens the accompaniment list of the tapped singer.
 */
class SingerItemClickListener implements android.view.View.OnClickListener {
    final SingerCursorAdapter adapter;
    /**
     * Fixed at construction, so a row that shows a different singer needs a new listener.
     */
    final SingerInfo item;

    SingerItemClickListener(SingerCursorAdapter singercursoradapter, SingerInfo singerinfo) {
        adapter = singercursoradapter;
        item = singerinfo;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.openSingerAccompany(item);
    }
}
