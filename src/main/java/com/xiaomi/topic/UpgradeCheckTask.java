/*
 * Checks for a newer app version in the background while a cancellable progress dialog is shown,
 * then reports the outcome on the UI thread. onPreExecute shows the dialog and attaches
 * UpgradeCancelListener, which uses the self field to cancel this task. doInBackground delegates
 * to VersionChecker.checkForUpdate, and showResult dismisses the dialog and then picks a toast or
 * a dialog.
 */
package com.xiaomi.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;

public class UpgradeCheckTask extends AsyncTask<Void, Void, Boolean> {
    private ProgressDialog progressDialog;
    private VersionChecker upgradeChecker;
    private final Activity activity;
    /**
     * Reference to this task, read by UpgradeCancelListener so it can cancel the task.
     */
    final UpgradeCheckTask self;

    public UpgradeCheckTask(Activity activity) {
        // Dialogs and the checker use the activity returned by TopicHelper.getRootActivity, not
        // the one passed in.
        this.activity = TopicHelper.getRootActivity(activity);
        self = this;
        progressDialog = null;
        upgradeChecker = new VersionChecker(this.activity);
    }

    protected Boolean checkInBackground(Void... params) {
        if (!upgradeChecker.checkForUpdate(activity)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A true result with a newer version shows the update dialog unless external storage is
     * missing, in which case a toast explains it; true with no newer version shows an info dialog.
     * A false result shows a network toast when offline and a no-upgrade toast otherwise.
     */
    protected void showResult(Boolean result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (result) {
            if (upgradeChecker.hasNewVersion(activity)) {
                if (NetworkUtils.isSdCardAbsent() || NetworkUtils.isSdCardUnavailable()) {
                    Toast.makeText(activity.getApplicationContext(),
                            activity.getString(R.string.SDcard_tip_when_upgrade),
                            Toast.LENGTH_LONG).show();
                } else {
                    upgradeChecker.showUpdateDialog(activity);
                }
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.latest_version_installed)
                        .setPositiveButton(R.string.ok_button,
                                new OkClickListener(this)).create().show();
            }
        } else {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, R.string.network_problem,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.no_upgrading,
                        Toast.LENGTH_SHORT).show();
            }
        }

        super.onPostExecute(result);
    }

    protected Boolean doInBackground(Void... params) {
        return checkInBackground(params);
    }

    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = ProgressDialog.show(activity, null, activity
                .getResources().getText(R.string.check_upgrading));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new UpgradeCancelListener(this));
        progressDialog.show();
    }
}
