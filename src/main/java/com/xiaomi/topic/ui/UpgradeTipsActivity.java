/*
 * Shows upgrade tips in a ViewPager and launches the login screen for a chosen login type, then
 * handles the result. startLogin records the type so that onActivityResult can uncheck the
 * matching checkbox when login is cancelled. A successful SNS bind, or an account that is logged
 * in after the login screen returns, runs the application's init task.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.sns.SnsBindLauncher;
import com.xiaomi.topic.R;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.ui.account.TopicLoginLauncherActivity;

public class UpgradeTipsActivity extends Activity {

	private ViewPager pager;
	final int[] tipImages = new int[] {
	        R.drawable.upgrade_tips_01,
	        R.drawable.upgrade_tips_02,
	        R.drawable.upgrade_tips_03,
	};

    boolean stateOne = false;
    boolean stateTwo = false;
    boolean stateThree = false;
    CheckBox loginOneBox;
    CheckBox loginTwoBox;
    private int loginType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_tips_activity);

		pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(new UpgradeTipsPagerAdapter(UpgradeTipsActivity.this));

	}

	final void startLogin(int type) {
	    // The type must be saved before launching, because onActivityResult uses it to decide
	    // which checkbox to clear.
	    loginType = type;
		Intent intent = new Intent(UpgradeTipsActivity.this, TopicLoginLauncherActivity.class);
		intent.putExtra("login_type", type);
        intent.putExtra("privacy_url", "file:///android_asset/privacy.html");
        intent.putExtra("app_name", getString(R.string.app_name));
        intent.putExtra("logo_res_id", R.drawable.connect_logo);
		// onActivityResult recognises the reply to this request by comparing against
		// CommonLoginLauncherActivity.loginFlag.
		startActivityForResult(intent, TopicLoginLauncherActivity.loginFlag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // A bind result other than RESULT_OK unchecks loginTwoBox; RESULT_OK runs the init task.
        if (requestCode == SnsBindLauncher.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                XMTopicApplication.runInitTask();
            } else {
                loginTwoBox.setChecked(false);
            }
        } else if (requestCode == CommonLoginLauncherActivity.loginFlag) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel, type 1 unchecks loginOneBox and type 2 unchecks loginTwoBox; any
                // other type changes nothing.
                if (loginType == 1) {
                    loginOneBox.setChecked(false);
                }
                if (loginType == 2) {
                    loginTwoBox.setChecked(false);
                }
            }
            // Whatever the result code, init runs if an account is now logged in, so a cancel
            // after an earlier login still initializes.
            if (AccountHelper.isLoggedIn(UpgradeTipsActivity.this)) {
                XMTopicApplication.runInitTask();
            }
        }
	}

}
