package com.xiaomi.channel.common.account.ui;

import android.app.Activity;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;

/**
 * An AsyncTask to finish the login with username and password pushed from intent.
 */
class LaunchLoginTask extends LoginTask {

    final CommonLoginLauncherActivity launcher;

    LaunchLoginTask(CommonLoginLauncherActivity launcher, Activity activity, String miId,
            String pwd) {
        super(activity, miId, pwd);
        this.launcher = launcher;
    }

    /**
     * Any non-zero result reopens the login page with loginType 1 so the user can enter
     * credentials again. Result 4 uses the long toast. Result 0 commits the login.
     */
    @Override
    public void showResult(Integer result) {
        super.showResult(result);

        if (4 == result) {
            Toast.makeText(this.launcher, StringRes.wrongPassword, Toast.LENGTH_LONG)
                    .show();
            this.launcher.showLoginPage(1);
        } else if (0 != result) {
            Toast.makeText(this.launcher, StringRes.loginFailed, Toast.LENGTH_SHORT)
                    .show();
            this.launcher.showLoginPage(1);
        } else {
            this.launcher.onLoginResult(Activity.RESULT_OK);
        }
    }
    
    /**
     * Kept public so the result always goes through this class's showResult.
     */
    @Override
    public void onPostExecute(Integer result) {
        showResult(result);
    }
}
