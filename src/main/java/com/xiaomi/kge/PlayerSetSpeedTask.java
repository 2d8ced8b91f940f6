package com.xiaomi.kge;

/**
 * Passes the value captured at construction to owner.player.setSpeed.
 */
class PlayerSetSpeedTask
    implements Runnable
{
    final PlayerRelay owner;
    final int value;

    PlayerSetSpeedTask(PlayerRelay paramPlayerRelay, int paramInt)
    {
        owner = paramPlayerRelay;
        value = paramInt;
    }

    @Override
    public void run()
    {
        owner.player.setSpeed(value);
    }
}
