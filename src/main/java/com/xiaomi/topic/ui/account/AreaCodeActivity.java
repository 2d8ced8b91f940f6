/*
 * Country picker list: it shows every country from CountryUtils, narrows the list as the search
 * text changes, and returns the tapped country's ISO code to the caller. filteredCountries is the
 * list that the click handler indexes, so filterCountries rebuilds it in place and then notifies
 * the adapter.
 */
package com.xiaomi.topic.ui.account;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.controls.SearchEditText;
import com.xiaomi.channel.common.utils.CountryInfo;
import com.xiaomi.channel.common.utils.CountryUtils;
import com.xiaomi.topic.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AreaCodeActivity extends ListActivity {
    /**
     * Request code taken from the app-wide sequence when the class loads;
     * FindPwdInputFromPhoneActivity checks against it in onActivityResult.
     */
    public static final int requestCode = CommonApplication.nextSequence();
    private List allCountries;
    private SearchEditText searchInput;
	private BaseAdapter adapter;
	List filteredCountries;

    /**
     * Trims the text first, so text made only of spaces restores the full list. Otherwise a
     * country is kept when its name or its dial code matches as an in-order subsequence, and the
     * adapter is refreshed on both paths.
     */
    final void filterCountries(String filterText) {
        filteredCountries.clear();
        filterText = filterText.trim();
        if (TextUtils.isEmpty(filterText)) {
        	filteredCountries.addAll(allCountries);
        	adapter.notifyDataSetChanged();
            return;
        }
        CountryInfo country;
        Iterator iterator = allCountries.iterator();
        do {
            if (!iterator.hasNext()) {
            	break;
            }
            country = (CountryInfo) iterator.next();
            if (matchesQuery(country.name, filterText)|| matchesQuery(country.dialCode, filterText)) {
                filteredCountries.add(country);
            }
        } while (true);
        adapter.notifyDataSetChanged();
    }

    // True when the query's characters appear in order (not necessarily adjacent) in the name, ignoring case.
    private boolean matchesQuery(String name, String query) {
        int qLen = query.length();
        int tLen = name.length();
        int qIdx = 0;
        int tIdx = 0;

        // Example: query "uk" against "United Kingdom" matches u at index 0, skips to K at index
        // 7, and ends with qIdx 2, a match. An empty query always matches, and a query longer than
        // the name never can.
        while (qIdx < qLen && tIdx < tLen ) {
            char q = Character.toLowerCase(
                    query.charAt(qIdx));
            char t = Character.toLowerCase(
                    name.charAt(tIdx));
            
            if (q == t) {
                qIdx++;
                tIdx++;
            } else {
                tIdx++;
            }
        }

        return (qIdx == qLen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_code_activity);
        searchInput = (SearchEditText) findViewById(R.id.please_input_keywords);
        searchInput.addTextChangedListener(new PlaybackHost(this));
        allCountries = CountryUtils.getCountries();
        filteredCountries = new ArrayList(allCountries);
        adapter = new AreaCodeAdapter(this);
        getListView().setAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView listview, View view, int i, long id) {
        // The position refers to the currently filtered list, not allCountries, so the tapped row
        // and the country returned agree.
        CountryInfo countryinfo = (CountryInfo) filteredCountries.get(i);
        Intent intent = new Intent();
        intent.putExtra("country_iso", countryinfo.iso);
        // The chosen ISO code is returned under "country_iso".
        setResult(RESULT_OK, intent);
        finish();
    }
}
