/*
 * Receives the filter service's binder once the connection is made, wraps it with
 * FilterServiceStub.asInterface and stores the result in the owning activity's filterService field
 * for its later calls.
 */
package com.xiaomi.topic.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.zeng.imagedemo.FilterServiceStub;

class PicServiceConnection implements ServiceConnection {

  final PicWithAudioActivity owner;

  PicServiceConnection(PicWithAudioActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onServiceConnected(ComponentName className, IBinder service) {
    owner.filterService = FilterServiceStub.asInterface(service);
  }

  /**
   * On disconnection owner.filterService is left as it was, so the activity keeps the last proxy
   * it received.
   */
  @Override
  public void onServiceDisconnected(ComponentName className) {
  }
};
