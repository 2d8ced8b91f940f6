package com.xiaomi.kge;

/**
 * Passes the flag captured at construction to owner.player.setLooping.
 */
class MuteTask
    implements Runnable
{
    final PlayerRelay owner;
    final boolean flag;

    MuteTask(PlayerRelay paramPlayerRelay, boolean paramBoolean)
    {
        owner = paramPlayerRelay;
        flag = paramBoolean;
    }

    @Override
    public void run()
    {
        owner.player.setLooping(flag);
    }
}
