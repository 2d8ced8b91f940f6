package com.xiaomi.kge;

/**
 * Calls owner.player.finishPreparing() when run. It carries no other data.
 */
class StartTask
    implements Runnable
{
    final PlayerRelay owner;

    StartTask(PlayerRelay paramPlayerRelay)
    {
        owner = paramPlayerRelay;
    }

    @Override
    public void run()
    {
        owner.player.finishPreparing();
    }
}
