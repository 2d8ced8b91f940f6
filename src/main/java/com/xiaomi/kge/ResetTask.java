package com.xiaomi.kge;

/**
 * Calls owner.player.destroy() when run. It carries no other data.
 */
class ResetTask
    implements Runnable
{
    final PlayerRelay owner;

    ResetTask(PlayerRelay paramPlayerRelay)
    {
        owner = paramPlayerRelay;
    }

    @Override
    public void run()
    {
        owner.player.destroy();
    }
}
