/*
 * Receiving side of the crash monitor interface. This Binder subclass decodes transaction code 1
 * into a call to the subclass's onCrash. asInterface takes a binder and returns either the local
 * object or a CrashMonitorProxy that wraps it.
 */
package com.xiaomi.kge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CrashMonitorStub extends Binder implements IKMusicServiceCrashMonitor {
    public CrashMonitorStub() {
        this.attachInterface(this, "com.xiaomi.kge.IKMusicServiceCrashMonitor");
    }

    /**
     * Returns null for a null binder. An object in the same process is returned directly, so its
     * calls skip parceling; any other binder is wrapped in a proxy.
     */
    public static IKMusicServiceCrashMonitor asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.xiaomi.kge.IKMusicServiceCrashMonitor");
        if (iin != null && iin instanceof IKMusicServiceCrashMonitor) {
            return (IKMusicServiceCrashMonitor) iin;
        }
        return new CrashMonitorProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.xiaomi.kge.IKMusicServiceCrashMonitor");
                return true;
            }
            case 1: {
                // Throws SecurityException if the caller's token does not match, before any
                // argument is read.
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceCrashMonitor");
                String _arg0 = data.readString();
                this.onCrash(_arg0);
                reply.writeNoException();
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

}
