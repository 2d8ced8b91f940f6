/*
 * Fetches device information for the buddy in the background and applies it to NameCardActivity on
 * the main thread. The background step copies the status text, the voip flag, the public IP, the
 * codec and two further values into the activity. The main-thread step refreshes when the activity
 * is ready. If a status text arrived, it also shows that text as the title bar's subtitle and
 * recenters the title block. The fields hasName and name carry the result between the two steps.
 */
package com.xiaomi.channel.common.namecard;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.namecard.utils.SchoolUtils;
import com.xiaomi.channel.common.network.DeviceInfo;
import com.xiaomi.channel.common.network.DeviceInfoLoader;
import com.xiaomi.channel.common.utils.ResultCodeUtils;

class LoadNameCardTask extends AsyncTask {
    final NameCardActivity activity;
    /**
     * Set only when a non-empty status text was fetched; applyLayout reads it.
     */
    boolean hasName;
    String name;

    LoadNameCardTask(NameCardActivity nameCardActivity) {
        activity = nameCardActivity;
    }

    protected Void loadNameCard(Void... params) {
        // The fetch is skipped for details SchoolUtils reports as editable, for accounts
        // ResultCodeUtils flags as error codes, and for entry type 12; in those cases isReady and
        // the remote fields keep their earlier values.
        if (!SchoolUtils.isEditable(activity, activity.detail) && !ResultCodeUtils.isErrorCode(activity.detail.entry.account) && activity.detail.entry.entryType != 12) {
            DeviceInfo deviceInfo = DeviceInfoLoader.fetchDeviceInfo(activity, activity.detail.entry.account);
            if (deviceInfo != null) {
                name = deviceInfo.statusText;
                NameCardActivity nameCardActivity = activity;
                boolean flag;
                // A null voip value counts as false, so isReady becomes true only for an explicit
                // true.
                if (deviceInfo.voip != null && deviceInfo.voip.booleanValue()) {
                    flag = true;
                } else {
                    flag = false;
                }
                // isReady is overwritten on every successful fetch, so a later fetch can turn it
                // back to false.
                nameCardActivity.isReady = flag;
                activity.remotePublicIp = deviceInfo.publicIp;
                activity.remoteCodec = deviceInfo.codec;
                activity.remoteSplitVoice = deviceInfo.available;
                activity.remotePeerAlive = deviceInfo.yypad;
                if (!TextUtils.isEmpty(name)) {
                    hasName = true;
                }
            }
        }
        return null;
    }

    protected void applyLayout(Void unused) {
        if (activity.isReady) {
            activity.refresh(true);
        }
        // isFinishing is checked because this runs after the background fetch, when the activity
        // may already be closing.
        if (hasName && !TextUtils.isEmpty(name) && !activity.isFinishing()) {
            activity.titleBar.setTitleTextSize(1, 17.33F);
            activity.titleBar.setSubtitle(name);
            activity.titleBar.setSubtitleVisibility(View.VISIBLE);
            LinearLayout linearlayout = (LinearLayout)activity.titleBar.findViewById(IdRes.title_layout);
            BuddyNameView buddynameview = (BuddyNameView)activity.titleBar.findViewById(IdRes.title_name);
            TextView textview = (TextView)activity.titleBar.findViewById(IdRes.title_status);
            // Gravity on the views aligns their content, while the layout params below place the
            // views themselves within their parents; both are set so the two lines center.
            linearlayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            buddynameview.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            textview.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // These casts need the title block inside a RelativeLayout and both children inside a
            // LinearLayout.
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)linearlayout.getLayoutParams();
            // Centers the block in the title bar and stretches it to full width, so its children
            // center against the whole bar.
            layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutparams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            linearlayout.setLayoutParams(layoutparams);
            android.widget.LinearLayout.LayoutParams nameLayoutParams = (android.widget.LinearLayout.LayoutParams)buddynameview.getLayoutParams();
            nameLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            buddynameview.setLayoutParams(nameLayoutParams);
            nameLayoutParams = (android.widget.LinearLayout.LayoutParams)textview.getLayoutParams();
            nameLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            textview.setLayoutParams(nameLayoutParams);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Always returns null; applyLayout reads the task's fields instead of the result.
        return loadNameCard((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyLayout((Void) result);
    }
}
