/*
 * Launches the registration screen from login and asks for its result under NewRegisterActivity's
 * request code.
 */
package com.xiaomi.topic.ui.account;

import android.content.Intent;
import android.view.View;

class OpenRegisterListener implements View.OnClickListener {
    final LoginActivity activity;

    OpenRegisterListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, NewRegisterActivity.class);
        // CLEAR_TOP brings an existing registration instance in the task to the front and drops
        // the activities above it, rather than stacking a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, NewRegisterActivity.requestCode);
    }
}
