/*
 * Binds an external network account to the user's account on the server. onPreExecute shows a
 * non-cancelable dialog that names the network, and doInBackground sends the tokens. On an "OK"
 * status it notifies the callback, broadcasts SNS_ACCOUNT_BINDED with a new ExternalIdSetting, and
 * refetches a buddy entry built from the uuid. onPostExecute closes the dialog and shows either
 * the success text or errorMessage.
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
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SnsBindTask extends AsyncTask<Void, Void, Boolean> {
  protected Activity activity;
  protected String errorMessage = "";
  protected String uuid = "";
  protected String snsType = "";
  protected String userId = "";
  protected String accessToken = "";
  protected String accessSecret = "";
  /**
   * Sent to the server as "follow_miliao" in its String.valueOf form, "true" or "false".
   */
  protected boolean followEnabled = false;
  protected ProgressDialog progressDialog;
  /**
   * May be null; when set, onBound runs on the background thread.
   */
  protected SnsCallback callback = null;
  final SnsTypeRegistry owner;

  public SnsBindTask(SnsTypeRegistry owner, Activity activity, String uuid, String snsType, String userId, String accessToken,
                     String accessSecret, boolean follow, SnsCallback listener) {
    this.owner = owner;
    this.activity = activity;
    this.uuid = uuid;
    this.snsType = snsType;
    this.userId = userId;
    this.accessToken = accessToken;
    this.accessSecret = accessSecret;
    this.followEnabled = follow;
    this.callback = listener;
  }

  protected Boolean bindAccount(Void... params) {
    Boolean result = false;
    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(new BasicNameValuePair("uuid", String.valueOf(this.uuid)));
    pairs.add(new BasicNameValuePair("sns_type", this.snsType));
    pairs.add(new BasicNameValuePair("access_token", this.accessToken));
    pairs.add(new BasicNameValuePair("access_secret", this.accessSecret));
    pairs.add(new BasicNameValuePair("follow_miliao", String.valueOf(this.followEnabled)));

    // The uuid is put into the URL format and is also sent as a query pair.
    String bindUrl = String.format(ServerUrls.snsBindUrl, this.uuid);

    try {
      String respStr = HttpHelper.requestGet(bindUrl, pairs);
      // An empty or null body becomes an SnsServerException with no response, whose user message
      // is the generic server error.
      if (TextUtils.isEmpty(respStr)) {
        throw new SnsServerException(null, activity);
      }

      JSONObject d = new JSONObject(respStr);

      // A missing "S" key makes getString throw JSONException, which yields the data error
      // message.
      String sTxt = d.getString("S");
      if ((sTxt == null || "OK".equalsIgnoreCase(sTxt) == false)) {
        throw new SnsServerException(d, activity);
      }

      // getJSONObject throws if "R" is missing or is not an object, so an "OK" reply without "R"
      // still counts as a data error, and no callback or broadcast happens.
      JSONObject dr = d.getJSONObject("R");

      // onBound fires before the broadcast and the refetch.
      if (callback != null) {
        callback.onBound(this.snsType, this.userId);
      }

      ExternalIdSetting setting = new ExternalIdSetting();
      setting.bindType = this.snsType;
      setting.binded = true;
      // The contact value joins user id and type with "@"; for example "123" and "SINA_WEIBO" give
      // "123@SINA_WEIBO", and SnsFlagToggleListener later takes the part before the "@".
      setting.contactValue = this.userId.concat("@").concat(this.snsType);
      // A new binding starts with flags 0; name, url and verified fall back to "", "" and false
      // when the server leaves them out.
      setting.flags = 0;
      setting.name = dr.optString("screenName", "");
      setting.url = dr.optString("url", "");
      setting.verified = dr.optBoolean("verified", false);

      Intent intent = new Intent("com.xiaomi.channel.common.SNS_ACCOUNT_BINDED");
      intent.putExtra("SNS_SETTING", setting);
      activity.sendBroadcast(intent);

      BuddyEntry entry = new BuddyEntry();
      entry.nickName = AccountNameUtils.appendDomain(this.uuid);
      entry.entryType = 4;
      // The return value of this fetch is not used here.
      BuddyInfoFetcher.fetchBuddyEntry(entry, 0L, true);

      result = true;
    } catch (IOException e) {
      // errorMessage is set only on these three failure paths, and showResult reads it.
      this.errorMessage = activity.getString(StringRes.snsBindNetworkError);

      LogUtils.error(bindUrl, e);
    } catch (JSONException e) {
      this.errorMessage = activity.getString(StringRes.snsBindDataError);

      LogUtils.error(bindUrl, e);
    } catch (SnsServerException ex) {
      this.errorMessage = ex.getUserMessage();

      LogUtils.error(bindUrl, ex);
      LogUtils.error(ex.getFullMessage());
    }
    return result;
  }

  @Override
  protected void onPreExecute() {
    // The dialog first shows the plain binding text; the network name is appended below once it
    // has been looked up.
    this.progressDialog = ProgressDialog.show(this.activity, null, this.activity.getString(StringRes.snsBinding));
    this.progressDialog.setCancelable(false);

    String msg = this.activity.getString(StringRes.snsBinding);
    String snsName = "";
    // A type missing from titles leaves the message as just the binding text and reports through
    // NetworkUtils.assertTrue(false).
    if (SnsTypeRegistry.titles.containsKey(this.snsType)) {
      snsName = this.activity.getString((Integer) SnsTypeRegistry.titles.get(this.snsType));
      msg = msg.concat(snsName);
    } else {
      NetworkUtils.assertTrue(false);
    }
    this.progressDialog.setMessage(msg);
  }

  protected void showResult(Boolean result) {
    String msgSuccess = this.activity.getString(StringRes.snsBindSuccess);

    // If the dialog is gone or the activity is closing, no toast is shown, whether or not the bind
    // succeeded.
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
    Boolean res = bindAccount(params);
    return res;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    showResult(result);
  }
}
