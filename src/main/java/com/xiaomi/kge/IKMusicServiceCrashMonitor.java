/*
 * Callback contract for reporting a crash message across process boundaries through Binder.
 */
package com.xiaomi.kge;

import android.os.IInterface;
import android.os.RemoteException;

public interface IKMusicServiceCrashMonitor extends IInterface {
    public void onCrash(String message) throws RemoteException;
}
