/*
 * Phone-number step of password recovery: it picks a starting country, shows it as name and dial
 * code, accepts a new choice back from AreaCodeActivity, and wires confirm to
 * PhoneSubmitClickListener. countryIso is the state that both the label and the picker result
 * update.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.utils.CountryInfo;
import com.xiaomi.channel.common.utils.CountryUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

public class FindPwdInputFromPhoneActivity extends Activity {
	Context context;
	String countryIso;
    private Button confirmButton;

    EditText phoneInput;
    private TextView selectedCountryView;
    
    private void updateSelectedCountry() {
        if (!TextUtils.isEmpty(countryIso)) {
            CountryInfo country = CountryUtils.findByIso(countryIso);
            if (country != null) {
                // A country named "China" with dial code "86" renders as "China(+86)". An empty
                // ISO, or one CountryUtils cannot find, leaves the label unchanged.
                selectedCountryView.setText(String.format("%1$s(+%2$s)", new Object[]{
                        country.name, country.dialCode}));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the area-code request's OK result is used; the returned ISO replaces the current
        // one and the label is redrawn.
        if (requestCode == AreaCodeActivity.requestCode && RESULT_OK == resultCode) {
            countryIso = data.getStringExtra("country_iso");
            updateSelectedCountry();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        setContentView(R.layout.input_phone_get_pwd);
        phoneInput = (EditText) findViewById(R.id.input_phone);
        selectedCountryView = (TextView) findViewById(R.id.selected_country);
        selectedCountryView.setOnClickListener(new OpenAreaCodeListener(this));
        countryIso = NetworkUtils.getSimCountryIso(this);
        // Order of precedence: an ISO already in the shared login state wins, then the SIM
        // country, then CN or US depending on NetworkUtils.isChinaRegion.
        if (CommonLoginLauncherActivity.loginState != null
               && !TextUtils.isEmpty(CommonLoginLauncherActivity.loginState.countryIso)) {
        	countryIso = CommonLoginLauncherActivity.loginState.countryIso;
        } else if (TextUtils.isEmpty(countryIso)) {
    	    if (NetworkUtils.isChinaRegion(this)) {
    	        countryIso = "CN";
    	    } else {
	            countryIso = "US";
    	    }
        }
        updateSelectedCountry();
        confirmButton = (Button) findViewById(R.id.confirm);
        phoneInput.setHint(R.string.pls_input_your_phone);
        confirmButton.setOnClickListener(new PhoneSubmitClickListener(this));
    }

}
