/*
 * Collects a phone number for binding, with a country picker, a country code label and a number
 * field. The next button is handled by PhoneNumberSubmitClickListener. onCreate preselects the
 * country whose region code matches NetworkUtils.getRegion. onActivityResult replaces that choice
 * with the country name returned by the picker, maps the name to a region code, and shows the
 * matching country code with a leading "+".
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.CountryInfo;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PhoneUtils;

import java.util.List;

public class BindAccessPhoneActivity extends Activity {
    /**
     * Set to this activity in onCreate.
     */
    Context context;
    private TextView nextView;
    EditText phoneInput;
    TextView countryCodeText;
    private TextView countryNameText;
    /**
     * Filled only from a picker result; the preselection in onCreate does not set it, so it stays
     * null until the user picks.
     */
    private String regionCode;
    private View regionContainer;
    /**
     * Taken from CommonApplication.nextSequence when the class loads.
     */
    public static final int countryRequestCode = CommonApplication
            .nextSequence();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires both RESULT_OK and the picker's request code. data is then read without a null
        // check, so a matching result must carry an intent with "country_name".
        if ((resultCode == Activity.RESULT_OK)
                && (requestCode == BindNumberCountryActivity.countryRequestCode)) {
            String countryName = data.getStringExtra("country_name");
            this.countryNameText.setText(countryName);
            this.regionCode = PhoneUtils.getRegionCode(countryName);
            CountryInfo item = PhoneUtils.getCountryInfo(this.regionCode);
            this.countryCodeText.setText("+" + item.countryCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(LayoutRes.bind_access_phone_activity);
        ((TitleBarCommon) findViewById(IdRes.title_bar)).setTitle(StringRes.bind_phone_title);

        View countryPickButton = findViewById(IdRes.country_picker);
        this.countryNameText = ((TextView) findViewById(IdRes.country_name_text));
        countryPickButton.setOnClickListener(new OpenCountryPickerClickListener(this));

        this.phoneInput = ((EditText) findViewById(IdRes.phone_input));
        this.countryCodeText = ((TextView) findViewById(IdRes.country_code_text));
        this.nextView = ((TextView) findViewById(IdRes.next_button));

        this.phoneInput.setHint(StringRes.phone_number_hint);

        this.nextView.setOnClickListener(new PhoneNumberSubmitClickListener(this));
        this.regionContainer = findViewById(IdRes.country_picker);
        // An empty region skips preselection, leaving the labels as the layout defines them.
        String region = NetworkUtils.getRegion(this);

        this.regionContainer.setVisibility(View.VISIBLE);
        List countries = PhoneUtils.getCountryNames();
        if (!TextUtils.isEmpty(region)) {
            // Scans the names in order; the first whose region code equals the region, ignoring
            // case, is shown, and break ends the scan.
            for (int i = 0; i < countries.size(); i++) {
                String countryName = (String) countries.get(i);
                if (region.equalsIgnoreCase(PhoneUtils.getRegionCode(countryName))) {
                    this.countryNameText.setText(countryName);
                    // The lookup uses the network region rather than the matched name's code; the
                    // two differ at most in letter case.
                    CountryInfo item = PhoneUtils.getCountryInfo(region);
                    this.countryCodeText.setText("+" + item.countryCode);
                    break;
                }
            }
        }
    }
}
