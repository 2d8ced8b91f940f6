/*
 * Drops the service, marks the controller unbound, then calls reset() once both fields are
 * cleared.
 */
package com.xiaomi.kge;

class ServiceUnbindTask implements Runnable {
   final ServiceConnectionImpl holder;

   ServiceUnbindTask(ServiceConnectionImpl holder) {
      this.holder = holder;
   }

   @Override
   public void run() {
      this.holder.controller.service = null;
      this.holder.controller.bound = false;
      this.holder.controller.reset();
   }
}
