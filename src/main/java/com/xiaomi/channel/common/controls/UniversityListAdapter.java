/*
 * Adapter over GuideFindBlurActivity.items that may add one footer row after the names. getCount
 * decides whether that footer exists, using pageNumber, the item count and loading. getView draws
 * position items.size() as the footer and every other position as a name with the current
 * searchText highlighted.
 */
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

class UniversityListAdapter extends BaseAdapter {
    final GuideFindBlurActivity activity;

    UniversityListAdapter(GuideFindBlurActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // There is no footer when pageNumber is 0, the list is empty, or every hit is loaded,
        // unless loading is true. Example: pageNumber 50 with 20 items gives 21 rows, and with 50
        // items gives 50 rows.
        if ((this.activity.pageNumber == 0 || this.activity.items.size() == 0 || this.activity.items.size() >= this.activity.pageNumber) && !this.activity.loading) {
            return this.activity.items.size();
        }
        // one extra row for the footer
        return this.activity.items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return this.activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views keep whichever mode they last showed, so both branches below set the
        // visibility of both the item part and the footer part.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(LayoutRes.university_list_item, null);
        }
        View universityItem = convertView.findViewById(IdRes.university_item);
        View footer = convertView.findViewById(IdRes.list_footer);
        // The footer is the row just past the last name.
        if (position == this.activity.items.size()) {
            TextView text;
            universityItem.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            convertView.setClickable(false);
            convertView.setFocusable(false);
            View textLayout = footer.findViewById(IdRes.progress_bar);
            View progressBar = footer.findViewById(IdRes.loading_layout);
            TextView textView = (TextView) footer.findViewById(IdRes.footer_text);
            // While loading, the loading_layout view shows and the progress_bar view hides.
            // Otherwise the reverse happens and the footer text reads load more.
            if (this.activity.loading) {
                textLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                textLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                text = textView;
                text.setText(StringRes.load_more);
                convertView.setClickable(false);
            }
        } else {
            universityItem.setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
            String university = (String) this.activity.items.get(position);
            // The part of the name that matches searchText is drawn in the highlight_text colour.
            NetworkUtils.highlightText((TextView) convertView.findViewById(IdRes.name_text), university, this.activity.searchText, activity.getResources().getColor(BackgroundRes.highlight_text));
        }
        return convertView;
    }
}
