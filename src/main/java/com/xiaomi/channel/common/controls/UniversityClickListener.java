/*
 * Opens the next page for a tapped university. After a bounds check it records stat event 2906 and
 * asks the activity to show page 4, with the university name as a parameter.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.channel.common.utils.StatHelper;

import java.util.HashMap;

class UniversityClickListener implements AdapterView.OnItemClickListener {
    final UniversitySearchView view;

    UniversityClickListener(UniversitySearchView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header row, so this check ignores header taps and any row past
        // the last result.
        if (position >= this.view.listView.getHeaderViewsCount() && position - this.view.listView.getHeaderViewsCount() < this.view.results.size()) {
            StatHelper.recordEvent(this.view.activity, 2906);
            String university = (String) this.view.listView.getAdapter().getItem(position);
            HashMap params = new HashMap();
            params.put("university", university);
            this.view.activity.showPage(4, params, "");
        }
    }
}
