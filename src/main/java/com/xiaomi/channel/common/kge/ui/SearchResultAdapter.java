/*
 * Cursor adapter that shows search history rows with their text and a month-day date. A click on a
 * row hands that row's history entry back to the activity. It starts with no cursor, so no rows
 * appear until one is swapped in.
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
import com.xiaomi.channel.common.listing.data.SearchHistory;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class SearchResultAdapter extends CursorAdapter {
    final SearchActivity activity;

    public SearchResultAdapter(SearchActivity searchactivity, Context context) {
        // A null cursor and no auto-requery; the cursor arrives later through swapCursor.
        super(context, null, false);
        activity = searchactivity;
    }

    private String formatDate(long l) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        // Only month and day are shown, in the default time zone, so a search on 7 March appears
        // as 03-07 and the year is dropped.
        return (new SimpleDateFormat("MM-dd")).format(calendar.getTime());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
        View view = activity.getLayoutInflater().inflate(KgeLayoutIds.searchHistoryItem, null);
        // The row itself is made clickable, so the listener set in bindView receives the taps.
        view.setClickable(true);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The history icon is always shown in this list.
        view.findViewById(IdRes.historyIcon).setVisibility(View.VISIBLE);
        // The action icon keeps its space in the row.
        view.findViewById(IdRes.actionIcon).setVisibility(View.INVISIBLE);
        // Reads the history entry from the cursor's current row, which CursorAdapter positions
        // before calling bindView.
        SearchHistory searchhistory = SearchHistory.fromCursor(cursor);
        ((TextView) view.findViewById(IdRes.searchText)).setText(searchhistory.searchString);
        ((TextView) view.findViewById(IdRes.dateText)).setText(formatDate(searchhistory.latestSearchTime));
        // A new listener is set on each bind, so a recycled row always delivers the entry it now
        // shows.
        view.setOnClickListener(new SearchResultClickListener(this, searchhistory));
    }
}
