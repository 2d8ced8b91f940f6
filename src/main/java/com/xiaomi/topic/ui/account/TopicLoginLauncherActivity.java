/*
 * Fits the shared login launcher to this app: it picks the screen to open for each login type and
 * handles what follows a login. The user id found at creation is remembered. After a successful
 * login, caches are cleared and a warm-up task runs only if the signed-in user changed, while
 * user-info loading and IdFilter clearing run after every success. findXiaomiAccount sends the
 * gender and nickname from loginState to the server as two separate GET requests.
 */
package com.xiaomi.topic.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.manager.CacheCleaner;
import com.xiaomi.topic.data.IdFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TopicLoginLauncherActivity extends CommonLoginLauncherActivity {
  /**
   * 0 when no account was stored at creation; compared with the account's id after a successful
   * login.
   */
  private long lastUserId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lastUserId = AccountHelper.getAccount(this) == null ? 0 : AccountHelper.getAccount(this).getUserId();
  }

  @Override
  protected void onLoginFallback() {
    Intent it = new Intent(this, WelcomeRegisterOrLoginActivity.class);
    startActivityForResult(it, WelcomeRegisterOrLoginActivity.REQUEST_CODE);
  }

  @Override
  protected void showLoginPage(int loginType) {
    // Type 1 opens LoginActivity, type 2 opens the Sina web sign-in, and any other value falls
    // back to the welcome screen.
    if (loginType == 1) {
        startActivityForResult(new Intent(this, LoginActivity.class), 
        LoginActivity.requestCode);
    } else if (loginType == 2){   
      startActivityForResult(new Intent(this, MlSinaAuthenticateActivity.class ),
              MlSinaAuthenticateActivity.requestCode);
    } else {
      onLoginFallback();
    }
  }

  @Override
  protected void onAccountReady(int loginType) {
    Intent it = new Intent(this, SystemLoginActivity.class);
    // account is an inherited field; SystemLoginActivity shows its name in the logged-in account
    // line.
    it.putExtra("intent_key_account", account.name);
    it.putExtra("login_type", loginType);
    startActivityForResult(it, SystemLoginActivity.requestCode);
  }

  @Override
  protected void onLoginResult(int resultCode) {
    // On success the login state is saved and RESULT_OK is set, but the activity is not finished
    // here; only a failed result finishes it.
    if (resultCode == RESULT_OK) {
      loginState.saveToPreferences(this);
      setResult(RESULT_OK);
      long userId = AccountHelper.getAccount(this).getUserId();
      // Example: lastUserId 0 (no account before) and a new id after login differ, so caches are
      // cleared and the warm-up runs; logging in again as the same user skips both.
      if (lastUserId != userId) {
        CacheCleaner.clearCacheAndStat();
        AsyncTaskUtils.executeAsync(new TopicLoginWarmupTask(this), new Void[0]);
      }
      AsyncTaskUtils.executeAsync(new UserInfoLoadTask(this), new Void[0]);
      IdFilter.clearAll();
    } else {
      finish();
    }
  }

  final void findXiaomiAccount() {
    String uuid = loginState.newAccount.uuid;
    // Each field is sent only when non-empty, so with both empty no request is made. A failed
    // first request is logged and does not stop the second.
    if (!TextUtils.isEmpty(loginState.gender)) {
      List params = new ArrayList();
      params.add(new BasicNameValuePair("sex", loginState.gender));
      params.add(new BasicNameValuePair("uuid", uuid));
      // The uuid is both formatted into the URL and sent as a parameter.
      String url = String.format(ServerUrls.userUrl, uuid);
      try {
        LogUtils.debug("set the gender" + HttpHelper.requestGet(url, params));
      } catch (IOException e) {
        LogUtils.error(e);
      }
    }

    if (!TextUtils.isEmpty(loginState.newName)) {
      List params = new ArrayList();
      params.add(new BasicNameValuePair("nick", loginState.newName));
      params.add(new BasicNameValuePair("uuid", uuid));
      String url = String.format(ServerUrls.nickPutUrl, uuid);
      try {
        LogUtils.debug("set the nick" + HttpHelper.requestGet(url, params));
      } catch (IOException e) {
        LogUtils.error(e);
      }
    }
  }
}
