/*
 * Saves the per-network flags of a bound external account to the server. A non-cancelable progress
 * dialog covers the request. doInBackground sends uuid, type, id and flags as a GET, and on an
 * "OK" status broadcasts SNS_SET_FLAGS with the type and flags. The listener hears the outcome
 * from the background thread, while onPostExecute only closes the dialog and shows a toast on
 * failure.
 */
package com.xiaomi.channel.common.sns;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SetFlagsTask extends AsyncTask<Void, Void, Boolean> {
  protected String uuid = "";
  protected String type = "";
  protected String snsId = "";
  protected int flags = 0;
  protected Activity activity = null;
  protected ProgressDialog progressDialog = null;
  /**
   * Filled in by setFlags on failure and read by showResult on the UI thread; it stays empty on
   * success.
   */
  protected String errorMessage = "";
  /**
   * May be null, in which case no callback is made.
   */
  protected SnsCallback listener = null;
  final SnsTypeRegistry owner;

  public SetFlagsTask(SnsTypeRegistry owner, Activity activity, String uuid, String type, String snsId, int flags,
                      SnsCallback listener) {
    this.owner = owner;
    this.uuid = uuid;
    this.type = type;
    this.snsId = snsId;
    this.flags = flags;
    this.activity = activity;
    this.listener = listener;
  }

  protected Boolean setFlags(Void... params) {
    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(new BasicNameValuePair("uuid", uuid));
    pairs.add(new BasicNameValuePair("type", type));
    pairs.add(new BasicNameValuePair("id", snsId));
    pairs.add(new BasicNameValuePair("flags", String.valueOf(flags)));

    boolean result = false;
    // The uuid is put into the URL format and is also sent as a query pair.
    String flagUrl = String.format(ServerUrls.externalIdFlagsUrl, uuid);
    String respStr = "";
    try {
      respStr = HttpHelper.requestGet(flagUrl, pairs);
      // An empty or null body is treated like a network failure, so it lands in the IOException
      // branch and shows the network error text.
      if (TextUtils.isEmpty(respStr)) {
        throw new IOException();
      }
      JSONObject d = new JSONObject(respStr);
      // getString throws JSONException when "S" is absent, so a body without a status gives the
      // generic failure message.
      String sTxt = d.getString("S");
      // Any status other than "OK", compared without regard to case, becomes an SnsServerException
      // built from the whole response.
      if ("OK".equalsIgnoreCase(sTxt) == false) {
        throw new SnsServerException(d, activity);
      }
      Intent intent = new Intent("com.xiaomi.channel.common.SNS_SET_FLAGS");
      intent.putExtra("SNS_TYPE", this.type);
      intent.putExtra("SNS_FLAGS", this.flags);
      // The broadcast is sent only after the server accepted the change, and before the listener
      // is told.
      activity.sendBroadcast(intent);

      result = true;
    } catch (IOException e) {
      LogUtils.error(flagUrl, e);
      this.errorMessage = this.activity.getString(StringRes.snsFlagsNetworkError);
    } catch (JSONException e) {
      LogUtils.error(flagUrl, e);
      LogUtils.error(respStr);
      this.errorMessage = this.activity.getString(StringRes.snsFlagsFailed);
    } catch (SnsServerException ex) {
      LogUtils.error(flagUrl, ex);
      LogUtils.error(respStr);
      LogUtils.error(ex.getFullMessage());
      this.errorMessage = this.activity.getString(StringRes.snsFlagsFailed);
    }

    // This runs inside doInBackground, so onFlagsSet and onError are called off the UI thread.
    if (this.listener != null) {
      if (result) {
        listener.onFlagsSet(this.type, this.flags);
      } else {
        this.listener.onError(this.type);
      }
    }
    return result;
  }

  @Override
  protected void onPreExecute() {
    // The dialog is created with an empty message, which is filled in below.
    this.progressDialog = ProgressDialog.show(this.activity, null, "");
    this.progressDialog.setCancelable(false);

    String msg = this.activity.getString(StringRes.snsFlagsSaving);
    this.progressDialog.setMessage(msg);
  }

  protected void showResult(Boolean result) {
    // If the activity is finishing, the dialog is not dismissed and nothing is shown.
    if (this.activity.isFinishing()) {
      return;
    }

    this.progressDialog.dismiss();

    // Success shows no toast; only a failure shows errorMessage.
    if (!result) {
      Toast.makeText(this.activity, this.errorMessage, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    Boolean res = setFlags(params);
    return res;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    showResult(result);
  }
}
