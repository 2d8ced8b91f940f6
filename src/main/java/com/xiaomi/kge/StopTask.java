package com.xiaomi.kge;

/**
 * Calls owner.player.resume() when run. It carries no other data.
 */
class StopTask
    implements Runnable
{
    final PlayerRelay owner;

    StopTask(PlayerRelay paramPlayerRelay)
    {
        owner = paramPlayerRelay;
    }

    @Override
    public void run()
    {
        owner.player.resume();
    }
}
