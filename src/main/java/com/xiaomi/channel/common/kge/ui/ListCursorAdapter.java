/*
 * Cursor adapter owned by a SingerCursorLoader. Its newView returns null and its bindView does
 * nothing, so it adds no row rendering to the support CursorAdapter it extends.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

class ListCursorAdapter extends CursorAdapter
{
    final SingerCursorLoader owner;

    ListCursorAdapter(SingerCursorLoader singercursorloader, Context context, Cursor cursor, boolean flag)
    {
        super(context, cursor, flag);
        owner = singercursorloader;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup)
    {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
    }
}
