/*
 * Feeds the activity's filteredCountries list into a list view, one row per entry showing its name
 * and dialling code. The adapter keeps no copy and reads the list on every call, so whatever the
 * activity stores there is what the list shows on its next refresh.
 */
package com.xiaomi.topic.ui.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiaomi.channel.common.utils.CountryCode;
import com.xiaomi.topic.R;

class AreaCodeAdapter extends BaseAdapter {

    final AreaCodeActivity activity;
    
    public AreaCodeAdapter(AreaCodeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public int getCount() {
        // The count follows the filtered list, so an empty filter result gives an empty list.
        return activity.filteredCountries.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed, so only a null convertView costs an
        // inflation.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.area_code_list_item, null);
        }
        TextView areaView = (TextView) convertView.findViewById(R.id.area);
        TextView areaCodeView = (TextView) convertView
                .findViewById(R.id.area_code);
        // Entries are cast to CountryCode, so the list must hold only that type.
        CountryCode code = (CountryCode) activity.filteredCountries.get(position);
        areaView.setText(code.name);
        areaCodeView.setText(code.code);
        return convertView;
    }
}
