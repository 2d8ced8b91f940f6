package com.xiaomi.channel.common.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiaomi.channel.common.BackgroundRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.NetworkUtils;

/**
 * Adapter for the result list of a UniversitySearchView, with an extra footer row after the
 * results. While more hits remain, the footer shows a progress spinner and text; once endReached
 * is set, it shows an end marker. Result rows show the title with the current query highlighted.
 */
class SearchResultAdapter extends BaseAdapter {
    SearchResultAdapter(UniversitySearchView v) {
        this.owner = v;
    }

    @Override
    public int getCount() {
        // Example: with totalHits 50 and 20 results the list has 21 rows including the footer, and
        // with 50 of 50 and no end flag it has 50 rows. endReached always adds the footer, even
        // when there are no results.
        return (owner.totalHits != 0 && owner.results.size() != 0 && owner.results.size() < owner.totalHits)
               || owner.endReached ? owner.results.size() + 1 : owner.results.size();
    }

    @Override
    public Object getItem(int position) {
        // Valid only for result rows; the footer row sits at position results.size().
        return owner.results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Each row view holds both the content part and the footer part, and recycled views
            // can come from either kind of row, so both branches must set the visibility of both
            // parts.
            convertView = LayoutInflater.from(owner.activity).inflate(LayoutRes.searchResultItem, null);
        }

        View content = convertView.findViewById(IdRes.resultContent);
        View loading = convertView.findViewById(IdRes.resultFooter);

        if (position == owner.results.size()) {
            content.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            // The footer row is neither clickable nor focusable, so it cannot be picked like a
            // result.
            convertView.setClickable(false);
            convertView.setFocusable(false);

            View progress = loading.findViewById(IdRes.footerProgress);
            View end = loading.findViewById(IdRes.footerEnd);
            TextView text = (TextView)loading.findViewById(IdRes.footerText);

            if (owner.endReached) {
                progress.setVisibility(View.GONE);
                end.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.VISIBLE);
                end.setVisibility(View.GONE);
                text.setText(StringRes.searchFooterText);
                convertView.setClickable(false);
            }
        } else {
            content.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);

            String result = owner.results.get(position);
            TextView titleView = (TextView)convertView.findViewById(IdRes.resultTitle);
            int highlightColor = owner.getResources().getColor(BackgroundRes.highlightColor);

            NetworkUtils.highlightText(titleView, result, owner.query, highlightColor);
        }

        return convertView;
    }

    final UniversitySearchView owner;
}
