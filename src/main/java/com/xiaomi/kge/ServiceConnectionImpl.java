/*
 * Android binding callbacks for MusicController. Each event is posted to the controller's Handler
 * as a task: ServiceBindTask carrying the received binder, or ServiceUnbindTask. Both therefore
 * run on the looper of the thread that constructed the controller.
 */
package com.xiaomi.kge;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceConnectionImpl implements ServiceConnection {
    final MusicController controller;

    ServiceConnectionImpl(MusicController controller) {
        this.controller = controller;
    }

    @Override
    public void onServiceConnected(ComponentName applictionname, IBinder service) {
        controller.handler.post(new ServiceBindTask(this, service));
    }

    @Override
    public void onServiceDisconnected(ComponentName applictionname) {
        controller.handler.post(new ServiceUnbindTask(this));
    }
}
