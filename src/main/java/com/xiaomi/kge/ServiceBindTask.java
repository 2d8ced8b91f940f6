/*
 * Acts only while the controller is still bound. It then wraps the binder as the service interface
 * and, if a crash monitor exists, registers it as listener. A RemoteException from that is
 * ignored, so the service stays set.
 */
package com.xiaomi.kge;

import android.os.IBinder;
import android.os.RemoteException;

class ServiceBindTask implements Runnable {
   final IBinder binder;
   final ServiceConnectionImpl holder;

   ServiceBindTask(ServiceConnectionImpl holder, IBinder binder) {
      this.holder = holder;
      this.binder = binder;
   }

   @Override
   public void run() {
      if(this.holder.controller.bound) {
         this.holder.controller.service = KMusicServiceStub.asInterface(this.binder);

         try {
            if(this.holder.controller.crashMonitor != null) {
               this.holder.controller.service.setListener(this.holder.controller.crashMonitor);
            }
         } catch (RemoteException e) {
         }
      }

   }
}
