package com.xiaomi.kge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.xiaomi.channel.common.kge.audio.AudioPlayer;

/**
 * Bound service. onCreate builds the binder and onDestroy releases the alarm player and drops the
 * callback and binder references.
 */
public class KMusicService extends Service
{
    AudioPlayer alarmPlayer;

    @Override
    public IBinder onBind(Intent paramIntent)
    {
        return binder.asBinder();
    }

    IKMusicServiceCrashMonitor callback;
    private IMusicPlayer binder;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Sets the priority of the calling thread, which is the thread onCreate runs on, to the
        // audio level.
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        binder = new KMusicServiceBinder(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The alarm player is released only if one was assigned.
        if (alarmPlayer != null)
        {
            alarmPlayer.release();
        }
        alarmPlayer = null;
        callback = null;
        binder = null;
    }
}
