/*
 * Deferred call whose flag is fixed when the task is built. owner.player is looked up only when
 * run executes, so a queued task keeps its flag even if later calls pass others.
 */
package com.xiaomi.kge;

/**
 * Passes the flag captured at construction to owner.player.setLooping.
 */
class PlayerSetLoopingTask
    implements Runnable
{
    final PlayerRelay owner;
    final boolean flag;

    PlayerSetLoopingTask(PlayerRelay paramPlayerRelay, boolean paramBoolean)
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
