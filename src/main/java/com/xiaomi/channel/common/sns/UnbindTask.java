/*
 * Removes the binding of one external network type from the server. onPreExecute shows a
 * non-cancelable dialog that names the network, and doInBackground sends the type and uuid. On an
 * "OK" status it broadcasts SNS_ACCOUNT_UNBINDED, refetches a buddy entry built from the uuid, and
 * then calls onUnbound. onPostExecute closes the dialog and shows either the success text or the
 * stored error.
 */
package com.xiaomi.channel.common.sns;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.data.BuddyEntry.ExternalIdSetting;
import com.xiaomi.channel.common.network.BuddyInfoFetcher;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UnbindTask extends AsyncTask<Void, Void, Boolean> {
  private final Activity activity;
  private String uuid = "";
  private String type = "";
  /**
   * Set only by the failure branches of unbindAccount, and shown by showResult.
   */
  private String errorMessage = "";
  /**
   * May be null; when set, onUnbound runs on the background thread after the broadcast and the
   * refetch.
   */
  protected SnsCallback listener = null;
  private ProgressDialog progressDialog;
  final SnsTypeRegistry owner;

  public UnbindTask(SnsTypeRegistry owner, Activity activity, String uuid, String type, SnsCallback listener) {
    this.owner = owner;
    this.activity = activity;
    this.uuid = uuid;
    this.type = type;
    this.listener = listener;
  }

  protected Boolean unbindAccount(Void... params) {
    // The uuid is put into the URL format and is sent again as a query pair.
    String unbindUrl = String.format(ServerUrls.deleteExternalIdUrl, this.uuid);

    Boolean result = false;

    try {
      List<NameValuePair> pairs = new ArrayList<NameValuePair>();
      pairs.add(new BasicNameValuePair("type", type));
      pairs.add(new BasicNameValuePair("uuid", uuid.toString()));

      String respStr = HttpHelper.requestGet(unbindUrl, pairs);

      // An empty or null body becomes an SnsServerException without a response, which shows the
      // generic server error.
      if (TextUtils.isEmpty(respStr)) {
        throw new SnsServerException(null, activity);
      }

      JSONObject d = new JSONObject(respStr);

      // getString throws JSONException when "S" is missing, which gives the unbind data error
      // text.
      String sTxt = d.getString("S");
      if ((sTxt == null || "OK".equalsIgnoreCase(sTxt) == false)) {
        throw new SnsServerException(d, activity);
      }

      // Success is recorded before the broadcast and the refetch.
      result = true;

      ExternalIdSetting setting = new ExternalIdSetting();
      // The broadcast setting carries only bindType; its other fields keep their defaults.
      setting.bindType = this.type;

      Intent intent = new Intent("com.xiaomi.channel.common.SNS_ACCOUNT_UNBINDED");
      intent.putExtra("SNS_SETTING", setting);
      activity.sendBroadcast(intent);

      BuddyEntry entry = new BuddyEntry();
      entry.nickName = AccountNameUtils.appendDomain(this.uuid);
      entry.entryType = 4;
      // The return value of this fetch is not used.
      BuddyInfoFetcher.fetchBuddyEntry(entry, 0L, true);

      if (this.listener != null) {
        this.listener.onUnbound(this.type);
      }
    } catch (JSONException e) {
      this.errorMessage = this.activity.getString(StringRes.snsUnbindDataError);

      LogUtils.error(unbindUrl, e);
    } catch (IOException e) {
      this.errorMessage = this.activity.getString(StringRes.snsUnbindNetworkError);

      LogUtils.error(unbindUrl, e);
    } catch (SnsServerException ex) {
      this.errorMessage = ex.getUserMessage();

      LogUtils.error(unbindUrl, ex);
      LogUtils.error(ex.getFullMessage());
    }
    return result;
  }

  @Override
  protected void onPreExecute() {
    this.progressDialog = ProgressDialog.show(this.activity, null, "");
    this.progressDialog.setCancelable(false);

    String msg = this.activity.getString(StringRes.snsUnbinding);
    // Expects type to be a key of SnsTypeRegistry.titles, since the looked-up value is cast and
    // passed straight to getString.
    String snsName = this.activity.getString((Integer) SnsTypeRegistry.titles.get(this.type));
    msg = msg.concat(snsName);
    this.progressDialog.setMessage(msg);
  }

  protected void showResult(Boolean result) {
    String msgSuccess = this.activity.getString(StringRes.snsUnbindSuccess);

    // If the dialog is gone or the activity is finishing, the result is not shown at all.
    if (this.progressDialog == null || this.progressDialog.isShowing() == false
        || this.activity.isFinishing()) {
      return;
    }

    this.progressDialog.dismiss();

    String msg = msgSuccess;
    if (!result) {
      msg = this.errorMessage;
    }
    Toast.makeText(this.activity, msg, Toast.LENGTH_LONG).show();
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    Boolean res = unbindAccount(params);
    return res;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    showResult(result);
  }
}
