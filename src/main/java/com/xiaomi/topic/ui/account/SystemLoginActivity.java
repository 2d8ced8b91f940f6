/*
 * Shows the account already on the device with a tappable link to pick another, and lets the user
 * continue with it or go back. onCreate sets the shared loginState.pattern, reads the login type
 * and account name from the launching intent, and gives the three actions to listener classes that
 * receive this activity. It returns RESULT_OK through finishWithOk, either when package code calls
 * it or when a started activity returns RESULT_OK.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

public class SystemLoginActivity extends Activity {
  public static final int requestCode = CommonApplication.nextSequence();
  /**
   * Read from the "login_type" extra, 0 when absent; package-visible, so the listeners can read
   * it.
   */
  int loginType;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.system_login_activity);
    CommonLoginLauncherActivity.loginState.pattern = 263;
    loginType = getIntent().getIntExtra("login_type", 0);
    String account = getIntent().getStringExtra("intent_key_account");
    TextView loginedText = (TextView) findViewById(R.id.logined_account);
    CharSequence changeStr = getString(R.string.login_change_account);
    // The formatted text holds both the account name and changeStr, and buildLinkText makes only
    // the changeStr part clickable.
    String string = getString(R.string.login_logined_account, account, changeStr);
    loginedText.setMovementMethod(LinkMovementMethod.getInstance());
    loginedText.setText(NetworkUtils.buildLinkText(string, changeStr.toString(), new LoginChoiceClickListener(this), false, R.color.class_F));
    findViewById(R.id.go).setOnClickListener(new SystemLoginClickListener(this));
    findViewById(R.id.back).setOnClickListener(new BackPressClickListener(this));
  }

  final void finishWithOk() {
    setResult(RESULT_OK);
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any RESULT_OK from a started activity, whatever its request code, ends this one with
    // RESULT_OK.
    if (resultCode == Activity.RESULT_OK) {
      finishWithOk();
    }
  }
}
