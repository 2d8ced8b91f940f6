package com.xiaomi.kge;

/**
 * Calls owner.player.startPlayback with the flag and value captured at construction.
 */
class DispatchStateTask
    implements Runnable
{
    final PlayerRelay owner;
    final boolean flag;
    final int value;

    DispatchStateTask(PlayerRelay paramPlayerRelay, boolean paramBoolean, int paramInt)
    {
        owner = paramPlayerRelay;
        flag = paramBoolean;
        value = paramInt;
    }

    @Override
    public void run()
    {
        owner.player.startPlayback(flag, value);
    }
}
