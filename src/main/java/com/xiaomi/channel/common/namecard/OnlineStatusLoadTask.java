/*
 * Fetches device info for the activity's account in the background, then fills the online-status
 * screen's text views on the UI thread. The result is stored in the activity's loadTask field
 * before display, and a null result leaves every view as it was. A field is shown only when it is
 * present: a non-empty string, a non-zero frequency, or a resolution with both sides non-zero.
 */
package com.xiaomi.channel.common.namecard;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.network.DeviceInfo;
import com.xiaomi.channel.common.network.DeviceInfoLoader;

class OnlineStatusLoadTask extends AsyncTask<Void, DeviceInfo, DeviceInfo>
{
  final OnlineStatusActivity activity;

  OnlineStatusLoadTask(OnlineStatusActivity paramScancodeIdentityActivity)
  {
    this.activity = paramScancodeIdentityActivity;
  }

  protected DeviceInfo fetchStatus(Void[] paramArrayOfVoid)
  {
    return DeviceInfoLoader.fetchDeviceInfo(this.activity, this.activity.accountName);
  }

  protected void showStatus(DeviceInfo paramDeviceInfo)
  {
    activity.loadTask = paramDeviceInfo;
    if (activity.loadTask != null)
    {
      if (!TextUtils.isEmpty(activity.loadTask.publicIp))
        ((TextView)this.activity.findViewById(IdRes.publicIpText)).setText(activity.loadTask.publicIp);
      if (!TextUtils.isEmpty(activity.loadTask.statusText))
        ((TextView)this.activity.findViewById(IdRes.statusText)).setText(activity.loadTask.statusText);
      if (!TextUtils.isEmpty(activity.loadTask.model))
        ((TextView)this.activity.findViewById(IdRes.modelText)).setText(activity.loadTask.model);
      if (activity.loadTask.frequency != 0)
        ((TextView)this.activity.findViewById(IdRes.frequencyText)).setText(String.valueOf(1.0D * activity.loadTask.frequency / 1000.0D / 1000.0D) + "GHz");
      if ((activity.loadTask.width != 0) && (activity.loadTask.height != 0))
        ((TextView)this.activity.findViewById(IdRes.resolutionText)).setText(String.valueOf(activity.loadTask.width) + "x" + String.valueOf(activity.loadTask.height));
      if (!TextUtils.isEmpty(activity.loadTask.networkType))
        ((TextView)this.activity.findViewById(IdRes.networkTypeText)).setText(activity.loadTask.networkType);
    }
  }

  @Override
  protected DeviceInfo doInBackground(Void... voids) {
    return fetchStatus(voids);
  }

  @Override
  protected void onPostExecute(DeviceInfo s) {
    showStatus(s);
  }
}
