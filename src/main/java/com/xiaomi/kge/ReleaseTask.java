package com.xiaomi.kge;

/**
 * Calls owner.player.stopBuffering() when run. It carries no other data.
 */
class ReleaseTask
    implements Runnable
{
    final PlayerRelay owner;

    ReleaseTask(PlayerRelay paramPlayerRelay)
    {
        owner = paramPlayerRelay;
    }

    @Override
    public void run()
    {
        owner.player.stopBuffering();
    }
}
