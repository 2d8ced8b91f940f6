package com.xiaomi.kge;

/**
 * Calls owner.player.startBuffering() when run. It carries no other data.
 */
class PrepareTask
    implements Runnable
{
    final PlayerRelay owner;

    PrepareTask(PlayerRelay paramPlayerRelay)
    {
        owner = paramPlayerRelay;
    }

    @Override
    public void run()
    {
        owner.player.startBuffering();
    }
}
