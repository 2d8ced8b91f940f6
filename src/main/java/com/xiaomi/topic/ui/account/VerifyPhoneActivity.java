/*
 * Collects a phone number with a country prefix and an SMS verification code, and starts the
 * background tasks that request a code, verify it and register the phone. Both text fields report
 * to this activity as a TextWatcher, so the confirm button is enabled only when both are filled.
 * The country comes from loginState, the network or a region fallback, and AreaCodeActivity can
 * change it. The received code is held behind synchronized accessors. onDestroy clears pending
 * handler messages and unregisters any SMS receiver, and VerifcationCodeSmsReceiver is the base
 * that pulls a numeric code out of an incoming SMS.
 */
package com.xiaomi.topic.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.telephony.SmsMessage;
import com.xiaomi.channel.common.utils.LogUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountApi;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.CountryCode;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PhoneUtils;
import com.xiaomi.topic.R;

public class VerifyPhoneActivity extends Activity implements TextWatcher {

    /**
     * Taken from CommonApplication's shared sequence when the class loads, so callers use this
     * constant rather than a literal.
     */
    public static final int REQUEST_CODE = CommonApplication.nextSequence();

    EditText phoneInput;
    EditText verificationCodeInput;
    TextView getCodeButton;
    private TextView confirmButton;

    private boolean skippable;

    /**
     * When this is set, onDestroy unregisters it and clears the field, so it is unregistered at
     * most once.
     */
    VerifcationCodeSmsReceiver smsReceiver;

    /**
     * onCreate replaces this with a CountdownHandler, and onDestroy removes its pending messages
     * with what 1.
     */
    Handler handler;

    /**
     * Read and written only through the synchronized getCode and setCode, so threads see a
     * consistent value.
     */
    private String code;

    private TextView selectedCountry;
    String countryIso;

    AccountApi accountManager;

    /**
     * Enabled only when both the phone and the verification code are non-empty; whitespace counts
     * as text here.
     */
    private void updateConfirmButtonState() {
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            confirmButton.setEnabled(false);
        } else if (TextUtils.isEmpty(verificationCodeInput.getText().toString())) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    final synchronized void setCode(String code) {
        this.code = code;
    }

    /**
     * Registers the name and password from loginState with the validated number, which is passed
     * both as the phone and as a later argument. Cancelling the progress dialog runs
     * RequestCodeCancelListener with the task.
     */
    private void verifyPhoneWithServer(String name, String phoneNumber) {
        ProgressDialog progressDialog = ProgressDialog.show(VerifyPhoneActivity.this, null,
                getResources().getText(R.string.waiting_for_verification_code));
        progressDialog.setCancelable(true);
        RegisterPhoneTask registerTask = new RegisterPhoneTask(this, this, name, phoneNumber,
                CommonLoginLauncherActivity.loginState.newPassword, phoneNumber,
                progressDialog);
        AsyncTaskUtils.executeAsync(registerTask, new Void[0]);
        progressDialog.setOnCancelListener(new RequestCodeCancelListener(this, registerTask));
    }

    /**
     * Does nothing for an empty ISO or an unknown country; otherwise a country named X with code 1
     * is shown as X(+1).
     */
    private void updateCountryDisplay() {
        // iso可能为空
        if (!TextUtils.isEmpty(this.countryIso)) {
            CountryCode country = PhoneUtils.getCountryCode(this.countryIso);
            if (country != null) {
                this.selectedCountry.setText(String.format("%1$s(+%2$s)", country.name, country.code));
            }
        }
    }

    final void requestSmsCode(String phoneNumber) {
        ProgressDialog dialog = ProgressDialog.show(VerifyPhoneActivity.this, null,
                getResources().getText(R.string.waiting_for_verification_code));
        dialog.setCancelable(true);
        // The dialog is handed to the task, and cancelling it runs VerifyCodeCancelListener for
        // this task.
        RequestCodeTask requestCodeTask = new RequestCodeTask(this, phoneNumber, dialog);
        AsyncTaskUtils.executeAsync(requestCodeTask, new Void[0]);
        dialog.setOnCancelListener(new VerifyCodeCancelListener(this, requestCodeTask));
    }

    /**
     * Returns null, after putting an error on the phone field, when the input is empty, the
     * country is unknown or the number cannot be formatted. Otherwise the country code is prefixed
     * before formatting, so code 1 and input 5550100 give +15550100, and the formatted string is
     * returned.
     */
    final String getValidatedPhoneNumber() {
        String phoneNumber = null;
        String phoneNumberForSend = null;
        CountryCode country = PhoneUtils.getCountryCode(countryIso);
        phoneNumber = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber) || country == null) {
            phoneInput.setError(getString(R.string.input_phone_tips));
            phoneInput.requestFocus();
        } else {
            String validatePhone = "+" + country.code + phoneNumber;
            String formattedPhone = PhoneUtils.formatPhoneNumber(VerifyPhoneActivity.this, validatePhone);
            if (TextUtils.isEmpty(formattedPhone)) {
                phoneInput.setError(getString(R.string.input_phone_tips));
                phoneInput.requestFocus();
            } else {
                phoneNumberForSend = formattedPhone;
            }
        }
        return phoneNumberForSend;
    }

    /**
     * When validation fails, nothing happens beyond the error on the field.
     */
    final void onConfirmPhone() {
        String phoneNumber = getValidatedPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            verifyPhoneWithServer(CommonLoginLauncherActivity.loginState.newName, phoneNumber);
        }
    }

    final synchronized String getCode() {
        return code;
    }

    final void verifyCode() {
        ProgressDialog progressDialog = ProgressDialog.show(VerifyPhoneActivity.this, null,
                getResources().getText(R.string.verification_verifing));
        progressDialog.setCancelable(true);
        VerifyCodeTask verifyCodeTask = new VerifyCodeTask(this, progressDialog);
        AsyncTaskUtils.executeAsync(verifyCodeTask, new Void[0]);
    }

    /**
     * Reports RESULT_OK to the caller before closing.
     */
    final void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateConfirmButtonState();
    }
    
    /**
     * This sees the text before the edit; afterTextChanged runs later with the final text, so the
     * resulting button state is still correct.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        updateConfirmButtonState();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from AreaCodeActivity updates the country, and its data must carry
        // country_iso.
        if (requestCode == AreaCodeActivity.requestCode && RESULT_OK == resultCode) {
            countryIso = data.getStringExtra("country_iso");
            updateCountryDisplay();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_phone_activity);

        handler = new Handler();
        findViewById(R.id.titlebar_left_btn).setOnClickListener(new CloseVerifyPhoneClickListener(this));
        skippable = getIntent().getBooleanExtra("skippable", false);
        TextView skipButton = (TextView) findViewById(R.id.skip);
        // The skip button shows only when the caller passed skippable and loginState already has a
        // new account; INVISIBLE keeps its layout space.
        if (skippable && CommonLoginLauncherActivity.loginState.newAccount != null) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(new VerifyPhoneSubmitListener(this));
        } else {
            skipButton.setVisibility(View.INVISIBLE);
        }

        phoneInput = (EditText) findViewById(R.id.input_phone);
        phoneInput.setText(CommonLoginLauncherActivity.loginState.newPhone);

        // 设置区号选择
        selectedCountry = (TextView) findViewById(R.id.selected_country);
        selectedCountry.setOnClickListener(new AreaCodeClickListener(this));

        // 选择缺省的country iso
        countryIso = NetworkUtils.getCountryIso(this);
        if (!TextUtils.isEmpty(CommonLoginLauncherActivity.loginState.countryIso)) {
            countryIso = CommonLoginLauncherActivity.loginState.countryIso;
        } else if (TextUtils.isEmpty(countryIso)) {
            if (NetworkUtils.isChinaUser(this)) {
                countryIso = "CN";
            } else {
                countryIso = "US";
            }
        }
        updateCountryDisplay();

        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new ValidateAndSubmitListener(this));

        verificationCodeInput = (EditText) findViewById(R.id.verification_code);

        getCodeButton = (TextView) findViewById(R.id.get_verification_code);
        handler = new CountdownHandler(this);
        getCodeButton.setOnClickListener(new RequestCodeClickListener(this));

        phoneInput.addTextChangedListener(this);
        verificationCodeInput.addTextChangedListener(this);

        // Watchers fire only on edits, and the phone was prefilled before they were added, so this
        // first check sets the initial state, with confirm disabled while the code is empty.
        updateConfirmButtonState();
        accountManager = new AccountApi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the handler's pending what-1 messages so none are handled after the activity is
        // destroyed.
        handler.removeMessages(1);
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateConfirmButtonState();
    }

    /**
     * Subclasses receive the code through onCodeReceived. Each PDU in the pdus extra becomes a
     * message, and only bodies containing one of the expected keywords are parsed; the first that
     * yields digits wins. Any failure, such as a missing extra or a null body, is logged and
     * ignored.
     */
    public abstract static class VerifcationCodeSmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    SmsMessage[] msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < pdus.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    }
                    for (SmsMessage msg : msgs) {
                        String message = msg.getMessageBody();
                        if (message.contains("示例科技") || message.contains("米聊") || message.contains("MiTalk")) {
                            message = message.toLowerCase();
                            // A full-width colon is searched for first, then an ASCII one; the
                            // first run of digits after it is taken, so a body ending in a colon
                            // and 482913 gives 482913.
                            int pos = message.indexOf('：');
                            if (pos == -1) {
                                pos = message.indexOf(':');
                            }
                            if (pos >= 0) {
                                while (pos < message.length() && !Character.isDigit(message.charAt(pos))) {
                                    ++pos;
                                }
                                int end = pos;

                                while (end < message.length() && Character.isDigit(message.charAt(end))) {
                                    ++end;
                                }

                                // A colon with no digits after it yields no code, and the next
                                // message is tried.
                                if (end > pos) {
                                    String code = message.substring(pos, end);
                                    onCodeReceived(code);
                                    return;
                                }
                            }

                        }
                    }
                } catch (Throwable e) {
                    LogUtils.error(e);
                }
            }
        }

        public abstract void onCodeReceived(String code);

    }
}
