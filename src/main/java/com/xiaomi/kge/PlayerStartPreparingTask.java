/*
 * Deferred call bound to one PlayerRelay. The player is looked up on the relay only when run
 * executes, so building the task never touches it.
 */
package com.xiaomi.kge;

/**
 * Calls owner.player.startPreparing() when run. It carries no other data.
 */
class PlayerStartPreparingTask
    implements Runnable
{
    final PlayerRelay owner;

    PlayerStartPreparingTask(PlayerRelay paramPlayerRelay)
    {
        owner = paramPlayerRelay;
    }

    @Override
    public void run()
    {
        owner.player.startPreparing();
    }
}
