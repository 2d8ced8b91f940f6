/*
 * Calls ensureLoaded on the owner, so the load can be handed to another thread.
 */
package com.xiaomi.channel.common.listing.data;

class RefreshRunnable implements Runnable {
  
  final UnpagedLocalWorkCache owner;

  RefreshRunnable(UnpagedLocalWorkCache manager) {
    this.owner = manager;
  }
  
  @Override
  public void run() {
    owner.ensureLoaded();
  }
}
