package com.xiaomi.topic.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.R;

class NiceModePasswordListener implements android.content.DialogInterface.OnClickListener {

    final TopicTabActivity activity;
    final EditText passwordInput;

    NiceModePasswordListener(TopicTabActivity topictabactivity, EditText edittext) {
        activity = topictabactivity;
        passwordInput = edittext;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Case-insensitive comparison against a string resource. A wrong entry shows a short toast
        // and reopens the dialog, so it repeats until it matches.
        if(!activity.getString(R.string.test_build_password).equalsIgnoreCase(passwordInput.getText().toString())) {
            Toast.makeText(activity, R.string.test_build_wrong_password, Toast.LENGTH_SHORT).show();
            activity.showTestBuildPasswordDialog();
            return;
        } else {
            // Persisted, so later checks of "neice_confirmed" see the entry as accepted.
            PreferenceUtils.putBoolean(activity, "neice_confirmed", true);
            return;
        }
    }
}
