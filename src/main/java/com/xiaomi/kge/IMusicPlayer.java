/*
 * Binder interface for the playback service: each operation may throw RemoteException because the
 * call can cross into another process. setListener takes the same IKMusicServiceCrashMonitor type
 * that CrashReporter sends stack traces to.
 */
package com.xiaomi.kge;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMusicPlayer extends IInterface
{
    int play(String paramString1, boolean paramBoolean1, int paramInt, boolean paramBoolean2, double paramDouble, String paramString2, String paramString3, IKMusicServiceListener paramIKMusicServiceListener)throws RemoteException;

    void pause()throws RemoteException;

    void setPlaybackRate(double paramDouble)throws RemoteException;

    void setListener(IKMusicServiceCrashMonitor paramIKMusicServiceCrashMonitor)throws RemoteException;

    void setMuted(boolean paramBoolean)throws RemoteException;

    void resume()throws RemoteException;

    void setLooping(boolean paramBoolean)throws RemoteException;

    void stop()throws RemoteException;

    void release()throws RemoteException;
}
