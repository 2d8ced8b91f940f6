/*
 * Presents three prebuilt views of the personal page as list rows: position 0 is the profile, 1
 * the classify view, and any other position the post content. No view is inflated or recycled.
 * getView returns the same activity fields each time, and getItem returns that same view.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class PersonalPageContentAdapter extends BaseAdapter {
    final PersonalPageActivity activity;

    PersonalPageContentAdapter(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return getView(position, null, null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return position == 0 ? activity.profileRoot : position == 1 ? activity.classifyView : activity.postContentView;
    }
}
