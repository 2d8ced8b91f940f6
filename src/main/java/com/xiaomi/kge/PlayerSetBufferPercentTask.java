/*
 * Deferred call whose int is fixed when the task is built. owner.player is looked up only when run
 * executes, so a queued task keeps its value even if later calls pass others.
 */
package com.xiaomi.kge;

/**
 * Passes the value captured at construction to owner.player.setBufferPercent.
 */
class PlayerSetBufferPercentTask
    implements Runnable
{
    final PlayerRelay owner;
    final int value;

    PlayerSetBufferPercentTask(PlayerRelay paramPlayerRelay, int paramInt)
    {
        owner = paramPlayerRelay;
        value = paramInt;
    }

    @Override
    public void run()
    {
        owner.player.setBufferPercent(value);
    }
}
