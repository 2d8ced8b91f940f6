/*
 * Click handler bound to one Accompany item; a click asks its MusicCursorAdapter to open the
 * singer page for that item.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class AdapterItemClickListener
    implements android.view.View.OnClickListener
{

    final com.xiaomi.kge.lyrics.Accompany item;
    final MusicCursorAdapter adapter;

    AdapterItemClickListener(MusicCursorAdapter musiccursoradapter, com.xiaomi.kge.lyrics.Accompany accompany)
    {
        adapter = musiccursoradapter;
        item = accompany;
    }

    @Override
    public void onClick(View view)
    {
        adapter.openSingerPage(item);
    }
}
