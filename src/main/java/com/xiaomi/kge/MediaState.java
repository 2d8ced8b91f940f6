/*
 * Lists the eight states MediaStateMachine moves between, FileReady included.
 */
package com.xiaomi.kge;

public enum MediaState
{
    Idle, Started, Paused, PlayingCompleted, Completed, PlayingStoped, Stoped, FileReady;

    //default constructor
    private MediaState()
    {
    }
}
