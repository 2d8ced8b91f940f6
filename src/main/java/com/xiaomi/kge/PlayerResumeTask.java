/*
 * Deferred call bound to one PlayerRelay. The player is looked up on the relay only when run
 * executes, so building the task never touches it.
 */
package com.xiaomi.kge;

/**
 * Calls owner.player.resume() when run. It carries no other data.
 */
class PlayerResumeTask
    implements Runnable
{
    final PlayerRelay owner;

    PlayerResumeTask(PlayerRelay paramPlayerRelay)
    {
        owner = paramPlayerRelay;
    }

    @Override
    public void run()
    {
        owner.player.resume();
    }
}
