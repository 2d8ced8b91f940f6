/*
 * Adapts a list of SearchResult objects for the picker dialog. Each row shows the item's name and
 * detail and marks the item whose id equals the current value. ListPickerDialog builds it with the
 * same list that ListItemClickListener indexes, so a row's position identifies the same item in
 * both.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.kge.lyrics.SearchResult;

import java.util.ArrayList;

class ItemListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Raw list; every element must be a SearchResult, or getView throws ClassCastException.
     */
    private ArrayList items;
    /**
     * Id of the current selection. A null value marks no row, because equals(null) returns false.
     */
    private String currentValue;

    public ItemListAdapter(Activity activity1, ArrayList arraylist, String s) {
        activity = activity1;
        items = arraylist;
        currentValue = s;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, since the items carry no separate id used here.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A recycled row is reused as is; only a missing row is inflated, and every field is
        // rebound below.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(KgeLayoutIds.pickerItem, null);
        }
        SearchResult searchresult = (SearchResult) items.get(i);
        TextView textview = (TextView) view.findViewById(IdRes.detailText);
        TextView textview1 = (TextView) view.findViewById(IdRes.nameText);
        textview.setText(searchresult.getDetail());
        textview1.setText(searchresult.getName());
        // Mark the entry that matches the current selection
        view.findViewById(IdRes.selectedMark).setVisibility(searchresult.getId().equals(currentValue) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
