/*
 * Chooses which login screen to open from the activity's loginType: 1 opens LoginActivity, and any
 * other value opens WelcomeRegisterOrLoginActivity. Both are started for a result, each with its
 * own request code, so the returning result can be told apart.
 */
package com.xiaomi.topic.ui.account;

import android.content.Intent;
import android.view.View;

class LoginChoiceClickListener implements View.OnClickListener {

    final SystemLoginActivity activity;

    LoginChoiceClickListener(SystemLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.loginType==1){
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, LoginActivity.requestCode);
        }else{
            activity.startActivityForResult(new Intent(
                    activity, WelcomeRegisterOrLoginActivity.class),
                    WelcomeRegisterOrLoginActivity.REQUEST_CODE);
        }
    }
}
