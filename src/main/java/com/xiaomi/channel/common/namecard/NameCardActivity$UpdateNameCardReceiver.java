/*
 * Broadcast receiver tied to one NameCardActivity; on each broadcast it posts an
 * UpdateNameCardRunnable, built from this receiver and the receiving context, onto that activity's
 * UI thread.
 */
package com.xiaomi.channel.common.namecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NameCardActivity$UpdateNameCardReceiver extends BroadcastReceiver 
{
  final NameCardActivity activity;
  
  public NameCardActivity$UpdateNameCardReceiver(NameCardActivity activity)
        {
            this.activity=activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        	activity.runOnUiThread(new UpdateNameCardRunnable(this,context));
        }
    }
