/*
 * The five coarse states PlaybackState holds and KMusicPlayer.getStatus reports.
 */
package com.xiaomi.kge;

public enum PlayState
{
    Idle, Started, Paused, Completed, Stoped;

    private PlayState()
    {
    }
}
