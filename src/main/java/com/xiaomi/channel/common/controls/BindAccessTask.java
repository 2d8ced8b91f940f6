/*
 * Background task that sends a phone or e-mail bind, check or unbind request for
 * BindAccessActivity and reports the outcome. doInBackground picks the request from the type code
 * and parses the JSON reply. On success for bind and unbind types, it rewrites the buddy's stored
 * external-id list through BuddyManager; on failure, it records a message resource in
 * errorMessageId. onPostExecute runs on the UI thread: it dismisses the progress dialog opened by
 * onPreExecute, sets the activity result for bind and unbind types, and shows an alert whose OK
 * button finishes the activity only after success.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.ExternalIdApi;
import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.data.ExternalIdMap;
import com.xiaomi.channel.common.utils.BuddyManager;
import com.xiaomi.channel.common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Async Task to perform the bind</p>
 */
class BindAccessTask extends AsyncTask<Void, Void, Boolean> {
  final BindAccessActivity activity;
  final int type;
  final String externalId;
  /**
   * Default failure text. doInBackground overwrites it with a network, already-bound or generic
   * bind failure message before returning false.
   */
  protected int errorMessageId = StringRes.bind_failed;
  protected ProgressDialog progressDialog;

  BindAccessTask(BindAccessActivity activity, int type, String externalId) {
    this.activity = activity;
    this.type = type;
    this.externalId = externalId;
  }

  @Override
  protected Boolean doInBackground(Void... contacts) {
    // Stays null for a type outside 0 to 5; that case takes the empty-response branch and reports
    // a network error.
    String response = null;

    // 0 and 4: phone, 1 and 5: e-mail, 2 and 3: unbind
    switch (type) {
      case 0:
      case 4:
        response = ExternalIdApi.requestPhoneBind(externalId, activity, false);
        break;
      case 1:
      case 5:
        response = ExternalIdApi.requestEmailBind(externalId, activity);
        break;
      case 2:
      case 3:
        response = ExternalIdApi.requestUnbind(externalId, activity.bindType, activity);
        break;
    }

    if (!TextUtils.isEmpty(response)) {
      try {
        JSONObject ret = new JSONObject(response);
        // getString throws JSONException when "S" is absent, which lands in the catch and reports
        // a generic bind failure.
        String state = ret.getString("S");
        if (state.equalsIgnoreCase("ok")) {
          // Check types 4 and 5, and activities with no buddy entry, skip the local update but
          // still return true.
          if (type != 5 && type != 4 && activity.buddyEntry != null) {
            // Need update local records
            ExternalIdMap externalIdMap =
              activity.buddyEntry.getExternalIdMap();
            if (type == 0) {
              // A newly bound phone or e-mail is recorded with binded set to false.
              BuddyEntry.ExternalIdSetting newSetting = new BuddyEntry.ExternalIdSetting();
              newSetting.bindType = "PH";
              newSetting.binded = false;
              newSetting.contactValue = externalId;
              externalIdMap.addSetting(newSetting);
            } else if (type == 1) {
              BuddyEntry.ExternalIdSetting newSetting = new BuddyEntry.ExternalIdSetting();
              newSetting.bindType = "EM";
              newSetting.binded = false;
              newSetting.contactValue = externalId;
              externalIdMap.addSetting(newSetting);
            } else if (type == 3) {
              externalIdMap.removeContactValue("EM", externalId);
            } else if (type == 2) {
              externalIdMap.removeContactValue("PH", externalId);
            }

            // The whole map is reserialized and written to the bind_values column for the buddy
            // named by nickName. The local write is skipped when BuddyManager returns no instance.
            String bindValues = BuddyEntry.externalIdsToString(externalIdMap);
            ContentValues cv = new ContentValues();
            cv.put("bind_values", bindValues);
            BuddyManager bm = BuddyManager.getInstance();
            if (bm != null) {
              bm.updateBuddy(activity, cv, activity.buddyEntry.nickName);
            }
          }
          return true;
        }
        // A missing R yields -1 and falls to the generic message. Code 25001 selects the e-mail
        // already-bound text for types 1 and 5, and the phone text for all other types.
        int code = ret.optInt("R", -1);
        if (code == 25001) {
            if (type != 5 && type != 1) {
                errorMessageId = StringRes.phone_already_bound;
            } else {
                // email  code R: 25001
                errorMessageId = StringRes.email_already_bound;
            }
        } else {
            errorMessageId = StringRes.bind_failed;
        }
      } catch (JSONException e) {
        LogUtils.error("cannot parse JSON", e);
        errorMessageId = StringRes.bind_failed;
      }

    } else {
      errorMessageId = StringRes.network_error;
    }
    return false;
  }

  @Override
  protected void onPreExecute() {
    progressDialog = ProgressDialog.show(activity, null,
                         activity.getString(StringRes.please_wait));
    super.onPreExecute();
  }

  @Override
  protected void onPostExecute(Boolean success) {
    int msgId = 0;
    if (progressDialog.isShowing())
      progressDialog.dismiss();
    if (success) {
      switch (this.type) {
        case 0:
        case 1:
          Intent result = new Intent();
          result.putExtra("ret", 1);
          result.putExtra("ext_id", externalId);
          result.putExtra("ext_type", this.activity.bindType);
          this.activity.setResult(Activity.RESULT_OK, result);
          msgId = type == 0 ? StringRes.phone_bind_success
              : StringRes.email_bind_success;
          break;
        case 2:
        case 3:
          Intent unbindResult = new Intent();
          unbindResult.putExtra("ret", 0);
          unbindResult.putExtra("ext_id", externalId);
          unbindResult.putExtra("ext_type", this.activity.bindType);
          this.activity.setResult(Activity.RESULT_OK, unbindResult);
          // The unbind message depends on the activity's binded flag: the unbind text when it is
          // true, otherwise the cancel text.
          if (type == 3) {
            msgId = this.activity.binded ? StringRes.email_unbind_success : StringRes.email_cancel_success;
          } else {
            msgId = this.activity.binded ? StringRes.phone_unbind_success : StringRes.phone_cancel_success;
          }
          break;
        // Check types 4 and 5 set no activity result and only choose a success message.
        case 4:
          msgId = StringRes.phone_check_success;
          break;
        case 5:
          msgId = StringRes.email_check_success;
          break;
      }
    } else {
      msgId = errorMessageId;
    }
    // The listener receives success, so after a failure the activity stays open under the
    // dismissed dialog.
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setMessage(msgId);
    builder.setPositiveButton(StringRes.ok,
        new FinishActivityOnClickListener(this, success));
    builder.show();
    super.onPostExecute(success);
  }
}
