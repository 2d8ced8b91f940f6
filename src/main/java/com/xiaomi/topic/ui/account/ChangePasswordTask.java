/*
 * Changes the account password off the main thread, then logs in again with the new password so
 * the stored session matches it. onPreExecute shows a progress dialog, doInBackground calls the
 * account service and then re-logs in, and onPostExecute passes the change result to
 * onPasswordChanged. That method dismisses the dialog and shows a success or failure message. On
 * success the message's callback is FinishActivityRunnable, which sets RESULT_OK and closes the
 * activity. A failed re-login only leaves the stored credentials untouched and never changes the
 * reported result.
 */
package com.xiaomi.topic.ui.account;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountApi;
import com.xiaomi.channel.common.account.AccountController;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.AccountStore;
import com.xiaomi.channel.common.account.LoginResult;
import com.xiaomi.channel.common.account.exception.AuthException;
import com.xiaomi.channel.common.account.exception.ServerException;
import com.xiaomi.channel.common.account.exception.WrongPasswordException;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

import java.io.IOException;

class ChangePasswordTask extends AsyncTask<Void, Void, Boolean> {

  final String username;
  final String password;
  private ProgressDialog progressDialog;
  final ChangePasswordActivity activity;

  ChangePasswordTask(ChangePasswordActivity activity, String username, String password) {
    this.activity = activity;
    this.username = username;
    this.password = password;
  }

  @Override
  protected void onPreExecute() {
    progressDialog = ProgressDialog.show(activity,
        null, activity.getResources().getText(R.string.changing_pwd));
    // Non-cancelable so the user cannot dismiss it while the request runs; onPasswordChanged is
    // the only place it is dismissed.
    progressDialog.setCancelable(false);
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    AccountController accountManager = new AccountController(activity);
    // account change password
    final String sessionId = AccountHelper.getInstance().getUuid();
    // Username and password go through the same encodePassword call, and the encoded password is
    // reused for loginWithHash below.
    final String encodedUsername = NetworkUtils.encodePassword(username);
    final String encodedPwd = NetworkUtils.encodePassword(password);
    Boolean success = accountManager.changePassword(encodedUsername, encodedPwd);

    // log in again with the new password
    if (success) {
      LoginResult loginResult = null;
      {
        AccountApi accountApi = new AccountApi(AppState.getApplication());
        // Every failure is only logged, so loginResult stays null and the stored login is left as
        // it was.
        try {
          loginResult = accountApi.loginWithHash(sessionId, encodedPwd);
        } catch (ServerException e) {
          LogUtils.error("ChangePasswordActivity loginUsingPassword ", e);
        } catch (WrongPasswordException e) {
          LogUtils.error("ChangePasswordActivity loginUsingPassword ", e);
        } catch (IOException e) {
          LogUtils.error("ChangePasswordActivity loginUsingPassword ", e);
        } catch (AuthException e) {
          LogUtils.error("ChangePasswordActivity loginUsingPassword ", e);
        }
      }

      // Saves the new login, aligns the local clock offset with the server timestamp, then reloads
      // AccountHelper so later reads see the saved login.
      if (loginResult != null) {
        AccountStore accountStore = new AccountStore();
        accountStore.saveLoginResult(loginResult);
        CommonApplication.setLocalServerOffset(loginResult.timestamp);
        AccountHelper.reload();
      }
    }
    return success;
  }

  @Override
  protected void onPostExecute(Boolean success) {
    onPasswordChanged(success);
  }
  
  protected void onPasswordChanged(Boolean success) {
    // If the activity is already closing, no message is shown and the dialog is left alone.
    if (activity.isFinishing()) {
      return;
    }
    progressDialog.dismiss();
    if (success) {
      final Runnable finishRunnable = new FinishActivityRunnable(this);
      NetworkUtils.showMessage(activity.getString(R.string.changing_pwd_succeed),
          activity, finishRunnable,null);
    } else {
      NetworkUtils.showMessage(activity.getString(R.string.changing_pwd_failed),
          activity);
    }
  }

}
