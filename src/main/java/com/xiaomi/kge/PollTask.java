package com.xiaomi.kge;

class PollTask
    implements Runnable
{
    final ProgressPoller owner;

    PollTask(ProgressPoller paramProgressPoller)
    {
        owner = paramProgressPoller;
    }

    @Override
    public void run()
    {
        // Once the state leaves Started, the task stops reposting itself and the loop ends.
        if (owner.playbackState.getState() != PlayState.Started)
        {
            return;
        }
        // Pushes the current position through onPositionChanged, then reposts itself 50 ms later on the
        // same handler.
        owner.onPositionChanged(owner.info);
        owner.handler.postDelayed(this, 50L);
    }
}
