package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.topic.R;

public class FindPwdInputActivity extends Activity {
    public static final int requestCode = CommonApplication.nextSequence();
    com.xiaomi.channel.common.account.AccountApi accountHelper;
    EditText inputField;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // When the bind-info screen returns RESULT_OK, this screen closes as well. super is
        // still called either way.
        if (requestCode == MiidBindInfoActivity.requestCode && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.find_password_input);
        inputField = (EditText) findViewById(R.id.input_field);
        // A missing extra defaults to 0, which asks for the ID with numeric input. Any
        // other value asks for an email with text input.
        int findPwdType = getIntent().getIntExtra("find_pwd_approach", 0);
        if (findPwdType == 0) {
            inputField.setHint(R.string.pls_input_your_miid);
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            inputField.setHint(R.string.pls_input_your_email);
            inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        accountHelper = new com.xiaomi.channel.common.account.AccountApi(this);
        ((Button) findViewById(R.id.confirm)).setOnClickListener(new FindPwdClickListener(this, findPwdType));
    }

}
