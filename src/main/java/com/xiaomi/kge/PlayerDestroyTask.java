package com.xiaomi.kge;

/**
 * Calls owner.player.destroy() when run. It carries no other data.
 */
class PlayerDestroyTask
    implements Runnable
{
    final PlayerRelay owner;

    PlayerDestroyTask(PlayerRelay paramPlayerRelay)
    {
        owner = paramPlayerRelay;
    }

    @Override
    public void run()
    {
        owner.player.destroy();
    }
}
