/*
 * Client-side marshalling for the crash monitor. onCrash writes the interface token and the
 * message string into a Parcel, then sends them over the wrapped binder as blocking transaction
 * code 1.
 */
package com.xiaomi.kge;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class CrashMonitorProxy implements IKMusicServiceCrashMonitor {
    private IBinder remote;

    CrashMonitorProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onCrash(String source) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.kge.IKMusicServiceCrashMonitor");
            _data.writeString(source);
            remote.transact(1, _data, _reply, 0);
            // Rethrows any exception the receiving side wrote into the reply; the finally block
            // still recycles both parcels.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}
