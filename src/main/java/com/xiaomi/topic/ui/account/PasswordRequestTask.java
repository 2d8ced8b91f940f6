/*
 * Asks the server to send the password for bindInfo.userId to the contact at a chosen position,
 * while a progress dialog is shown. requestPasswordSend runs off the UI thread and yields
 * RESULT_SUCCESS or RESULT_FAILURE. showRequestResult then shows a message naming where the
 * password went, or a failure notice. Cancelling the progress dialog cancels the task through
 * TaskCancelListener.
 */
package com.xiaomi.topic.ui.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordRequestTask extends AsyncTask<Void, Void, Integer> {
    final MiidBindInfoActivity activity;
    
    private int RESULT_SUCCESS = 0;
    private int RESULT_FAILURE = 1;
    private final Context context;
    private final int position;
    private ProgressDialog progressDialog;

    public PasswordRequestTask(MiidBindInfoActivity activity, Context context, int position) {
        this.activity = activity;
        this.context = context;
        this.position = position;
    }
    
    /**
     * The position decides email or SMS, the same test MiidBindInfoAdapter uses to label that row.
     */
    private int getSendMethodLabel(int position) {
        return activity.bindInfo.isEmail(position) ? R.string.send_pwd_by_email : R.string.send_pwd_by_sms;
    }

    /**
     * Succeeds only when the response is non-empty JSON whose S field equals OK, ignoring case. An
     * empty body, any other status, a missing S field (JSONException) or a network error all give
     * RESULT_FAILURE.
     */
    protected Integer requestPasswordSend(Void... params) {
        try {
            Pair<String, String> value = activity.bindInfo.getPair(position);
            String content = activity.accountHelper.queryAccount(activity.bindInfo.userId, "UID",
                    value.first);
            if (!TextUtils.isEmpty(content)) {
                JSONObject json = new JSONObject(content);
                if (json.getString("S").equalsIgnoreCase("OK")) {
                    return RESULT_SUCCESS;
                }
            }
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        return RESULT_FAILURE;
    }

    protected void showRequestResult(Integer result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (RESULT_SUCCESS == result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(
                    getSendMethodLabel(position))
                    .setPositiveButton(R.string.ok_button, new ExitDialogClickListener(this));
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(R.string.request_failed)
                    .setPositiveButton(R.string.ok_button, null);
            builder.show();
        }
    }

    /**
     * When the user cancels this dialog the task is cancelled, and AsyncTask then skips
     * onPostExecute, so no result dialog appears.
     */
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, null, context.getString(R.string.requesting));
        progressDialog.setOnCancelListener(new TaskCancelListener(this));
    }

    protected Integer doInBackground(Void... params) {
        return requestPasswordSend(params);
    }

    protected void onPostExecute(Integer result) {
        showRequestResult(result);
    }
}
