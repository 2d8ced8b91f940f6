package com.xiaomi.kge;

/**
 * Calls owner.player.startPreparing() when run. It carries no other data.
 */
class NextTask
    implements Runnable
{
    final PlayerRelay owner;

    NextTask(PlayerRelay paramPlayerRelay)
    {
        owner = paramPlayerRelay;
    }

    @Override
    public void run()
    {
        owner.player.startPreparing();
    }
}
