/*
 * Cursor adapter that lists singer names for SearchSingerActivity. Each row is built from a
 * SingerInfo read off the cursor and gets a SingerItemClickListener for that singer.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.listing.data.SingerInfo;

class SingerCursorAdapter extends CursorAdapter {
    final SearchSingerActivity activity;

    public SingerCursorAdapter(SearchSingerActivity searchsingeractivity, Context context) {
        // There is no initial cursor and no auto-requery, so rows appear only once a cursor is
        // swapped in.
        super(context, null, false);
        activity = searchsingeractivity;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
        return activity.getLayoutInflater().inflate(KgeLayoutIds.singerItem, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Reads the singer from the cursor's current row, which CursorAdapter positions before
        // calling bindView.
        SingerInfo singerinfo = SingerInfo.fromCursor(cursor);
        ((TextView) view.findViewById(IdRes.nameText)).setText(singerinfo.singerName);
        // The listener is replaced on each bind, so a recycled row points at the singer it now
        // shows.
        view.setOnClickListener(new SingerItemClickListener(this, singerinfo));
    }
}
