/*
 * Presents the password-recovery choices in a dialog; each choice's listener dismisses the dialog
 * and starts a recovery activity from ownerActivity. The phone-only option and its divider are
 * hidden unless NetworkUtils reports a China user, and in that case no listener is attached to it.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

final class FindPasswordDialog extends Dialog {

    /**
     * Kept so the listeners can start activities from this activity; it is also the context for
     * the region check in onCreate.
     */
    final Activity ownerActivity;

    FindPasswordDialog(Context context, int theme, Activity activity) {
        super(context, theme);
        ownerActivity = activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.find_password);

        findViewById(R.id.find_pwd_by_miid).setOnClickListener(new FindPwdByMiidListener(this));
        findViewById(R.id.find_pwd_by_phone_email).setOnClickListener(new FindPwdByPhoneEmailListener(this));

        View phoneView = findViewById(R.id.find_pwd_by_phone);
        if (!NetworkUtils.isChinaUser(ownerActivity)) {
            phoneView.setVisibility(View.GONE);
            findViewById(R.id.phone_divide).setVisibility(View.GONE);
        } else {
            findViewById(R.id.find_pwd_by_phone).setOnClickListener(new FindPwdByPhoneListener(this));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
