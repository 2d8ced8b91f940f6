/*
 * Opens the singer list for the song bound to a row when the attached view is clicked, delegating
 * to the adapter.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.kge.lyrics.Accompany;

class SingerClickListener implements View.OnClickListener {

    final SongListPageAdapter adapter;
    final Accompany song;

    SingerClickListener(SongListPageAdapter adapter, Accompany song) {
        super();
        this.adapter = adapter;
        this.song = song;
    }

    @Override
    public void onClick(View v) {
        adapter.openSingerList(song);
    }

}
