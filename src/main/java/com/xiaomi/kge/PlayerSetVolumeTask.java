package com.xiaomi.kge;

/**
 * Passes the value captured at construction to owner.player.setVolume.
 */
class PlayerSetVolumeTask
    implements Runnable
{
    final PlayerRelay owner;
    final int value;

    PlayerSetVolumeTask(PlayerRelay paramPlayerRelay, int paramInt)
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
