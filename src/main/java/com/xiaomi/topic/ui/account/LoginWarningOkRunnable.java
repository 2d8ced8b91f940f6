/*
 * Confirm action for LoginTask's account-mismatch warning. It continues exactly as a code-0 login
 * does: it opens NewCompleteUserInfoActivity for a result when the new account has no nickname,
 * and otherwise finishes the login activity. Credentials are not saved to loginHelper on this
 * path.
 */
package com.xiaomi.topic.ui.account;

import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;

class LoginWarningOkRunnable implements Runnable {

    final LoginTask loginTask;
    
    LoginWarningOkRunnable(LoginTask loginTask) {
        this.loginTask = loginTask;
    }
    
    @Override
    public void run() {
        // 如果没有设置昵称，先补全用户信息
        if (TextUtils.isEmpty(CommonLoginLauncherActivity.loginState.newAccount.nickname)) {
            Intent newCompleteUserActivity = new Intent(loginTask.loginActivity,
                    NewCompleteUserInfoActivity.class);
            loginTask.loginActivity.startActivityForResult(newCompleteUserActivity,
                    NewCompleteUserInfoActivity.requestCode);
        } else {
            loginTask.loginActivity.finishWithResult();
        }
    }
    

}
