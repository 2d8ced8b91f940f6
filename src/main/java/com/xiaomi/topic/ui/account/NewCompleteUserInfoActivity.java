/*
 * Collects a nickname and a gender for a new account. It then either registers by SMS and returns
 * at once, or opens VerifyPhoneActivity and returns only when that succeeds. The name comes from
 * the shared CommonLoginLauncherActivity.loginState, and submitUserInfo writes the name and gender
 * back there for later login steps. SMS support is checked twice: once to show the hint and again
 * on submit. Listener classes in this package receive the activity and use its package-visible
 * views.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.SmsRegisterHelper;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

public class NewCompleteUserInfoActivity extends Activity implements View.OnClickListener {
  public static final int requestCode = CommonApplication.nextSequence();
  Button submitButton;
  private EditText nameInput;
  TextView maleView;
  TextView femaleView;
  /**
   * Read from the "phone_skippable" extra, false when absent, and passed on to VerifyPhoneActivity
   * as "skippable".
   */
  private boolean phoneSkippable;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.new_complete_user_info_activity);
    View navigateButtonLeft = findViewById(R.id.titlebar_left_btn);
    navigateButtonLeft.setOnClickListener(new CloseUserInfoClickListener(this));
    phoneSkippable = getIntent().getBooleanExtra("phone_skippable", false);
    nameInput  = (EditText) findViewById(R.id.my_name_input);
    nameInput.setText(CommonLoginLauncherActivity.loginState.newName);
    
    submitButton = (Button) findViewById(R.id.set_my_name_button);
    submitButton.setOnClickListener(this);
    maleView  = (TextView) findViewById(R.id.male);
    femaleView = (TextView) findViewById(R.id.female);
    // The gender choice lives only in the enabled state of these two views, with no field of its
    // own; submitUserInfo reads maleView.isEnabled(). It starts with male enabled and female
    // disabled.
    maleView.setEnabled(true);
    femaleView.setEnabled(false);
    maleView.setOnClickListener(new PhoneTabClickListener(this));
    femaleView.setOnClickListener(new EmailTabClickListener(this));
    
    // The hint shows only when SMS is possible, which is the case where submitUserInfo registers
    // by SMS.
    if (NetworkUtils.canSendSms(this)) {
      findViewById(R.id.send_sms_hint).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.send_sms_hint).setVisibility(View.GONE);
    }

    TextView siteProtocol = (TextView) findViewById(R.id.license_link);
    // LinkMovementMethod is needed for clickable spans in this TextView to respond to taps.
    siteProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    String protocol = getString(R.string.login_copy_right_part1);
    String protocolLink = getString(R.string.login_copy_right_part2);
    String protocolFull = protocol + protocolLink;
    // The whole text protocolFull is shown, and only its final part protocolLink is made clickable
    // through PrivacyLinkClickListener.
    siteProtocol.setText(NetworkUtils.buildLinkText(protocolFull, protocolLink, new PrivacyLinkClickListener(this, protocolLink)
        , false, R.color.class_G));
    CheckBox agreeLiceseCheckBox = (CheckBox) findViewById(R.id.agree_license);
    agreeLiceseCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
   
  }
  
  private void submitUserInfo() {
    CommonLoginLauncherActivity.loginState.newName = nameInput.getText().toString();
    // The stored gender is one of two fixed strings, chosen only by whether maleView is enabled at
    // submit time.
    CommonLoginLauncherActivity.loginState.gender = maleView.isEnabled() ? "女" : "男";
    
    boolean sendSms = NetworkUtils.canSendSms(this);
    if (sendSms) {
      // The new account's uuid goes to SMS registration, and the activity returns RESULT_OK right
      // after the call.
      SmsRegisterHelper.register(this, CommonLoginLauncherActivity.loginState.newAccount.uuid);
      finishWithOk();
    } else {
      // Without SMS the user verifies by phone first, and onActivityResult finishes this activity
      // only if that returns RESULT_OK.
      Intent it = new Intent(this, VerifyPhoneActivity.class);
      it.putExtra("skippable", phoneSkippable);
      startActivityForResult(it, VerifyPhoneActivity.REQUEST_CODE);
    }
  }
  
  private void finishWithOk() {
    setResult(RESULT_OK);
    finish();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any RESULT_OK child result, whatever its request code, ends this activity with RESULT_OK.
    if (resultCode == Activity.RESULT_OK) {
      finishWithOk();
    }
  }
  
  @Override
  public void onClick(View v) {
    // The checks stop at the first failure. An empty name fails first. Then checkNickname returns
    // 0 for a valid name, or a string resource id that is shown as the field error.
    String nickName = nameInput.getText().toString();
    if (TextUtils.isEmpty(nickName)) {
      nameInput.setError(getString(R.string.name_cannot_be_empty));
      nameInput.requestFocus();
    } else {
      int error = NetworkUtils.checkNickname(nickName);
      if (error != 0) {
        nameInput.setError(getString(error));
        nameInput.requestFocus();
      } else {
        submitUserInfo();
      }
    }
  }
}
