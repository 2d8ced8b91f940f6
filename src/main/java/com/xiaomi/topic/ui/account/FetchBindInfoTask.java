/*
 * Looks up, off the UI thread, which accounts a phone number is bound to, then shows either a
 * toast or the bind details screen. onPreExecute opens a progress dialog, doInBackground queries
 * through the activity's account helper, and onPostExecute passes the parsed result to
 * showBindInfo. showBindInfo dismisses the dialog and picks the outcome.
 */
package com.xiaomi.topic.ui.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.account.BindInfo;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.R;

import java.io.IOException;

import org.json.JSONException;

class FetchBindInfoTask extends AsyncTask<Void, Void, BindInfo> {
    private final String phone;
    private ProgressDialog progressDialog;
    final FindPwdInputActivity activity;
    private final Context context;

    public FetchBindInfoTask(FindPwdInputActivity activity, Context context, String phone) {
        this.activity = activity;
        this.context = context;
        this.phone = phone;
    }

    @Override
    protected BindInfo doInBackground(Void... params) {
        try {
            BindInfo result = new BindInfo(phone);
            // Queries with the "UID" type code; an empty reply falls through to null.
            String listString = activity.accountHelper.queryAccount(phone, "UID", null);

            if (!TextUtils.isEmpty(listString)) {
                result.parseResponse(listString);
                return result;
            }
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            // unparsable response: no bind info
        }
        // Null covers empty replies, I/O errors and unparsable JSON alike, so the caller cannot
        // tell them apart.
        return null;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, null, context.getString(R.string.requesting));
        // Cancelling the dialog cancels this task, and a cancelled AsyncTask skips onPostExecute.
        progressDialog.setOnCancelListener(new FetchBindInfoCancelListener(this));
    }

    @Override
    protected void onPostExecute(BindInfo result) {
        showBindInfo(result);
    }

    protected void showBindInfo(BindInfo result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Null and a zero-count result get different messages: a failed request versus an unbound
        // number.
        if (result == null) {
            Toast.makeText(context, R.string.get_bind_info_failed, Toast.LENGTH_SHORT).show();
        }
        else if (result.getCount() == 0) {
            Toast.makeText(context, R.string.miid_unbinded, Toast.LENGTH_SHORT).show();
        }
        else {
            // Only a result with at least one binding opens the details screen, which receives it
            // under the "bind_info" extra.
            Intent intent = new Intent(context, MiidBindInfoActivity.class);
            intent.putExtra("bind_info", result);
            activity.startActivityForResult(intent, MiidBindInfoActivity.requestCode);
        }
    }
}
