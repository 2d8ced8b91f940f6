/*
 * Shows a pickable list of country names. onCreate loads the names into a package-visible field
 * and displays them in a ListView through CountryListAdapter. Item clicks go to
 * CountryItemClickListener, and both classes are given this activity.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.PhoneUtils;

import java.util.List;

public class BindNumberCountryActivity extends Activity {
    /**
     * Filled in onCreate and null before it.
     */
    List<String> countries;
    /**
     * Taken from the shared sequence when the class loads; BindAccessPhoneActivity compares picker
     * results against this value.
     */
    public static final int countryRequestCode = CommonApplication
            .nextSequence();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.bind_number_country_activity);
        ((TitleBarCommon) findViewById(IdRes.title_bar)).setTitle(StringRes.controls_country_title);
        this.countries = PhoneUtils.getCountryNames();
        ListView actualListView = (ListView) findViewById(IdRes.country_list);
        // A divider height of zero removes the visible line between rows.
        actualListView.setDividerHeight(0);

        actualListView
                .setAdapter(new CountryListAdapter(this));
        actualListView.setOnItemClickListener(new CountryItemClickListener(this));
    }
}
