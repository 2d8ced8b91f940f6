/*
 * Android Service that raises the thread running onCreate to audio priority and hands binding
 * clients a KMusicServiceBinder built over this service.
 */
package com.xiaomi.kge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.xiaomi.channel.common.kge.audio.KMusicPlayer;

/**
 * Bound service. onCreate builds the binder and onDestroy drops the callback and binder
 * references.
 */
public class KMusicService extends Service
{
    KMusicPlayer worker;

    @Override
    public IBinder onBind(Intent paramIntent)
    {
        return binder.asBinder();
    }

    /**
     * Package-private like worker, so code elsewhere in this package can set it; onDestroy clears
     * it.
     */
    IKMusicServiceCrashMonitor callback;
    private IMusicPlayer binder;

    @Override
    public void onCreate()
    {
        super.onCreate();
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        binder = new KMusicServiceBinder(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        callback = null;
        binder = null;
    }
}
