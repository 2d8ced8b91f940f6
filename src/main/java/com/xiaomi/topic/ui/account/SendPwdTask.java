/*
 * Asks the account service to send a forgotten password to a phone number or email address and
 * reports the outcome in a dialog. The type, 2 for phone or 3 for email, selects both the query
 * code and every message. Any other type makes those lookups throw IllegalArgumentException.
 * doInBackground reduces the server reply to one of four result codes. showResult, which runs
 * afterwards on the UI thread, dismisses the progress dialog and shows the matching message.
 */
package com.xiaomi.topic.ui.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountApi;
import com.xiaomi.topic.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class SendPwdTask extends AsyncTask<Void, Void, Integer> {
    private AccountApi accountApi;
    private final int type;
    private final String target;

    final Context context;
    private ProgressDialog progressDialog;

    /**
     * These are the result codes that doInBackground returns and that showResult compares against.
     */
    private int resultOk = 0;
    private int resultFailed = 1;
    private int resultErrorCode = 2;
    private int resultNotBound = 3;

    public SendPwdTask(Context ctx, String target, int type) {
        this.context = ctx;
        this.target = target;
        this.type = type;
        this.accountApi = new AccountApi(ctx);
    }

    private int getNotForSecretRes() {
        switch (type) {
            case 3:
                return R.string.email_not_for_secret;
            case 2:
                return R.string.phone_not_for_secret;
        }
        throw new IllegalArgumentException();
    }

    private int getUnbindedRes() {
        switch (type) {
            case 3:
                return R.string.email_unbinded;
            case 2:
                return R.string.phone_unbinded;
        }
        throw new IllegalArgumentException();
    }

    private int getSendPwdRes() {
        switch (type) {
            case 3:
                return R.string.send_pwd_by_email;
            case 2:
                return R.string.send_pwd_by_sms;
        }
        throw new IllegalArgumentException();
    }

    /**
     * The code sent with the query to say what kind of target it is.
     */
    private String getTypeCode() {
        switch (type) {
            case 3:
                return "EM";
            case 2:
                return "PH";
        }
        throw new IllegalArgumentException();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Starts as failure, so that an empty reply, an unknown status, or a thrown I/O or JSON
        // error all report the generic failure.
        int result = resultFailed;
        try {
            String listString = accountApi.queryAccount(target, getTypeCode(), null);
            if (!TextUtils.isEmpty(listString)) {
                JSONObject response = new JSONObject(listString);
                // A reply without "S" throws JSONException and also ends as failure.
                String settingString = response.getString("S");
                if (settingString.equalsIgnoreCase("OK")) {
                    result = resultOk;
                } else if (settingString.equalsIgnoreCase("Err")) {
                    String code = response.getString("R");
                    // Error code "25002" gets its own result; any other error code maps to
                    // resultErrorCode.
                    if ("25002".equalsIgnoreCase(code)) {
                        result = resultNotBound;
                    }
                    else {
                        result = resultErrorCode;
                    }
                }
            }
        } catch (IOException e) {
            // result stays resultFailed
        } catch (JSONException e) {
            // result stays resultFailed
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, null, context.getString(R.string.requesting));
        progressDialog.setOnCancelListener(new SendPwdCancelListener(this));
        // ProgressDialog.show creates a non-cancelable dialog, so this line is what lets the back
        // key cancel it and, through the listener, cancel the task.
        progressDialog.setCancelable(true);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }

    /**
     * The result comes from doInBackground, which never returns null, so the int comparisons can
     * unbox it.
     */
    protected void showResult(Integer result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (resultOk == result) {
            // Only success finishes the calling screen, through the dialog's button; every other
            // outcome leaves the screen open for another try.
            new AlertDialog.Builder(context).setMessage(getSendPwdRes()).setPositiveButton(R.string.ok_button, new FinishActivityListener(this)).show();
        }
        else if (resultErrorCode == result) {
            // A generic error code shows the unbinded message for the type.
            new AlertDialog.Builder(context).setMessage(getUnbindedRes()).setPositiveButton(R.string.ok_button, null).show();
        }
        else if (resultNotBound == result) {
            // Code 25002 shows the not-for-secret message for the type.
            new AlertDialog.Builder(context).setMessage(getNotForSecretRes()).setPositiveButton(R.string.ok_button, null).show();
        }
        else {
            new AlertDialog.Builder(context).setMessage(R.string.request_failed).setPositiveButton(R.string.ok_button, null).show();
        }
    }
}
