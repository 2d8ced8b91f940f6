/*
 * Runnable wrapper so that refreshAsync can run loadIfNeeded through KgeManager.execute.
 */
package com.xiaomi.channel.common.listing.data;

class RefreshTask implements Runnable
{
    final LocalWorkCache owner;
    
    RefreshTask(final LocalWorkCache owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        this.owner.loadIfNeeded();
    }
}
