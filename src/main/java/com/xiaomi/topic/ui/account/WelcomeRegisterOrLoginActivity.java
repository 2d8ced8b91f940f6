/*
 * Entry screen offering register, login and login_view_sina sign-in, plus a back button. Whenever
 * a child activity returns RESULT_OK, this screen passes RESULT_OK on to its own caller and
 * finishes, whatever the request code; other results keep it open.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.topic.R;

public class WelcomeRegisterOrLoginActivity extends Activity {

    /**
     * Taken from CommonApplication's shared sequence, for callers that start this screen for a
     * result.
     */
    public static final int REQUEST_CODE = CommonApplication.nextSequence();
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_register_or_login);
        findViewById(R.id.back).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.register_new_btn).setOnClickListener(new RegisterClickListener(this));
        findViewById(R.id.login_btn).setOnClickListener(new LoginClickListener(this));
        View sinaAuth = findViewById(R.id.login_view_sina);
        // Made visible here whatever the layout's default, and wired to SinaAuthClickListener.
        sinaAuth.setVisibility(View.VISIBLE);
        sinaAuth.setOnClickListener(new SinaAuthClickListener(this));
    }

}
