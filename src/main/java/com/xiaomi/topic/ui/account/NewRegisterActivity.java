/*
 * A registration form for a new account, with a nickname, a password and a licence agreement.
 * onCreate stores in the shared loginState.pattern whether SMS is possible, and that value later
 * picks the path. With SMS (pattern 1) the account is created here, after a confirmation dialog if
 * an account already exists on the device. Without it, VerifyPhoneActivity is started, and this
 * activity finishes with RESULT_OK when that succeeds. The confirm button is re-evaluated on every
 * text change. Listener and task classes in this package receive the activity and can use its
 * package-visible members.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

public class NewRegisterActivity extends Activity implements TextWatcher, View.OnClickListener {
  public static final int requestCode = CommonApplication.nextSequence();
  private EditText nameInput;
  EditText passwordInput;
  private TextView confirmButton;
  /**
   * Starts true, so the toggle label first reads "hide". PasswordVisibilityClickListener receives
   * that label view and handles the toggling.
   */
  boolean showPassword = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.new_register);
    
    // 1: the device can send SMS, 2: it cannot
    if (NetworkUtils.canSendSms(this)) {
      CommonLoginLauncherActivity.loginState.pattern = 1;
    } else {
      CommonLoginLauncherActivity.loginState.pattern = 2;
    }
    
    View navigateButtonLeft = findViewById(R.id.titlebar_left_btn);
    navigateButtonLeft.setOnClickListener(new CloseRegisterClickListener(this));
    
    nameInput  = (EditText) findViewById(R.id.my_name_input);
    nameInput.setText(CommonLoginLauncherActivity.loginState.newName);
    passwordInput = (EditText) findViewById(R.id.my_password_input);
    confirmButton = (TextView) findViewById(R.id.confirm);
    confirmButton.setOnClickListener(this);

    if (CommonLoginLauncherActivity.loginState.pattern == 1) {
      findViewById(R.id.send_sms_hint).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.send_sms_hint).setVisibility(View.GONE);
    }
    
    TextView siteProtocol = (TextView) findViewById(R.id.license_link);
    siteProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    String protocol = getString(R.string.login_copy_right_part1);
    String protocolLink = getString(R.string.login_copy_right_part2);
    String protocolFull = protocol + protocolLink;
    siteProtocol.setText(NetworkUtils.buildLinkText(protocolFull, protocolLink, new PrivacyLinkClickListener(this, protocolLink), false, R.color.class_G));
    CheckBox agreeLiceseCheckBox = (CheckBox) findViewById(R.id.agree_license);
    agreeLiceseCheckBox.setOnCheckedChangeListener(new RegisterCheckChangeListener(this));


    TextView showPasswordView = (TextView) findViewById(R.id.show_pwd_cb);
    showPasswordView.setText(showPassword ? R.string.hide : R.string.show);
    showPasswordView.setOnClickListener(new PasswordVisibilityClickListener(this, showPasswordView));

    // Both fields share this activity as their watcher, so an edit in either re-runs
    // updateConfirmButton through onTextChanged.
    nameInput.addTextChangedListener(this);
    passwordInput.addTextChangedListener(this);
    
    // Sets the starting state, since no text change has fired yet; with a prefilled name and an
    // empty password the button starts disabled.
    updateConfirmButton();
  }

  /**
   * afterTextChanged and beforeTextChanged do nothing; only onTextChanged acts.
   */
  @Override
  public void afterTextChanged(Editable s) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {

  }


  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    updateConfirmButton();
  }
  
  @Override
  public void onClick(View v) {
    // Validation stops at the first failure, in this order: empty name, checkNickname, empty or
    // too-long password, then checkPassword. For example, a valid name with a 17-character
    // password fails at the length step and never reaches checkPassword.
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
        String password = passwordInput.getText().toString();
        // A password of exactly 16 characters passes this step; 17 does not.
        if (TextUtils.isEmpty(password) || password.length() > 16) {
          passwordInput.setError(getString(R.string.err_input_new_password));
          passwordInput.requestFocus();
        } else {
          int passwordError = NetworkUtils.checkPassword(password);
          // Only a positive return counts as an error, and it is used as a string resource id;
          // zero or a negative value lets submission go on.
          if (passwordError > 0) {
            passwordInput.setError(getString(passwordError));
            passwordInput.requestFocus();
          } else {
            submitAccount();
          }
        }
      }
    }
  }
  
  private void submitAccount() {
    // The name and password go into the shared loginState, and existingAccount is cleared, so
    // later steps treat this as a new account.
    CommonLoginLauncherActivity.loginState.newName = nameInput.getText().toString();
    CommonLoginLauncherActivity.loginState.newPassword = passwordInput.getText().toString();
    CommonLoginLauncherActivity.loginState.existingAccount = false;
   
    if (CommonLoginLauncherActivity.loginState.pattern == 1) {
      confirmCleanAccount();
    } else {
      // Without SMS, phone verification comes first, and a RESULT_OK from it finishes this form
      // through onActivityResult.
      startActivityForResult(new Intent(this, VerifyPhoneActivity.class), VerifyPhoneActivity.REQUEST_CODE);
    }
  }

  private void confirmCleanAccount() {
    // If an account is already on the device, the user must accept the clean-account warning:
    // RegisterStatusRunnable runs on confirm and EmptyRunnable on cancel.
    if (!AccountHelper.hasAccount(this)) {
      createAccount();
    } else {
      RegisterStatusRunnable sureListener = new RegisterStatusRunnable(this);
      EmptyRunnable cancelListener = new EmptyRunnable(this);
      
      NetworkUtils.showConfirmDialog(getString(R.string.clean_account_warning), 
                                     this, sureListener, cancelListener);
    }
  }
  
  final void createAccount() {
    // The dialog is cancelable, and a cancel goes to CancelTaskDialogListener, which gets the
    // running task.
    ProgressDialog waitingDialog = ProgressDialog.show(this,
        null, getResources().getText(R.string.creating_account));
    waitingDialog.setCancelable(true);
    String miid = nameInput.getText().toString();
    String  password = passwordInput.getText().toString();
    // The nickname text is passed as the miid argument, and the fourth argument is null. The
    // cancel listener is attached after execute because it needs the returned task.
    AsyncTask task = new CreateAccountTask(this, this, miid, null, password, waitingDialog).execute();
    waitingDialog.setOnCancelListener(new CancelTaskDialogListener(this, task));
  }

  /**
   * Reads the fields and looks up the checkbox on each call. The button is enabled only when the
   * name and password are both non-empty and the agreement is checked; each failed check returns
   * early with it disabled.
   */
  final void updateConfirmButton() {
    String iid = nameInput.getText().toString();
    if (TextUtils.isEmpty(iid)) {
      confirmButton.setEnabled(false);
      return;
    }

    String password = passwordInput.getText().toString();
    if (TextUtils.isEmpty(password)) {
      confirmButton.setEnabled(false);
      return;
    }
    
    CheckBox agreeLiceseCheckBox = (CheckBox) findViewById(R.id.agree_license);
    if (!agreeLiceseCheckBox.isChecked()) {
      confirmButton.setEnabled(false);
      return;
    }
    confirmButton.setEnabled(true);
  }

  final void finishWithOk() {
    setResult(RESULT_OK);
    finish();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any RESULT_OK from a started activity, whatever its request code, finishes registration with
    // RESULT_OK; other results leave the form open.
    if (resultCode == Activity.RESULT_OK) {
      finishWithOk();
    }
  }
}
