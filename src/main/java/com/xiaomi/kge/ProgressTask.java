package com.xiaomi.kge;

/**
 * Passes the value captured at construction to owner.player.setVolume.
 */
class ProgressTask
    implements Runnable
{
    final PlayerRelay owner;
    final int value;

    ProgressTask(PlayerRelay paramPlayerRelay, int paramInt)
    {
        owner = paramPlayerRelay;
        value = paramInt;
    }

    @Override
    public void run()
    {
        owner.player.setVolume(value);
    }
}
