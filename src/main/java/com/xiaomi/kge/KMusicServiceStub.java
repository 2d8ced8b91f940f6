/*
 * Receiving side of the playback service interface. This Binder decodes each incoming transaction
 * code into a call on the abstract IMusicPlayer methods, which KMusicServiceBinder implements.
 * asInterface returns either the in-process object or a KMusicServiceProxy, so client code uses
 * the same interface either way. Each numbered case checks the token, reads arguments in the order
 * the proxy wrote them, calls the method, and writes the no-exception header; play also writes its
 * int result.
 */
package com.xiaomi.kge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class KMusicServiceStub extends Binder implements IMusicPlayer {
    public KMusicServiceStub() {
        this.attachInterface(this, "com.xiaomi.kge.IKMusicService");
    }

    /**
     * A null binder gives null. A binder whose local interface is an IMusicPlayer is returned as
     * is; any other binder is wrapped in a proxy.
     */
    public static IMusicPlayer asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.xiaomi.kge.IKMusicService");
        if (iin != null && iin instanceof IMusicPlayer) {
            return (IMusicPlayer) iin;
        }
        return new KMusicServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers the framework's descriptor query with the same token the proxy writes.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.xiaomi.kge.IKMusicService");
                return true;
            }
            case 1: {
                data.enforceInterface("com.xiaomi.kge.IKMusicService");
                IKMusicServiceCrashMonitor _arg0;
                // The crash monitor arrives as a binder and goes through
                // CrashMonitorStub.asInterface, so a null binder becomes a null monitor.
                _arg0 = CrashMonitorStub.asInterface(data.readStrongBinder());
                this.setListener(_arg0);
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.xiaomi.kge.IKMusicService");
                String _arg0 = data.readString();
                // Any nonzero int decodes as true.
                boolean _arg1 = data.readInt() != 0;
                int _arg2 = data.readInt();
                boolean _arg3 = data.readInt() != 0;
                double _arg4 = data.readDouble();
                String _arg5 = data.readString();
                String _arg6 = data.readString();
                IKMusicServiceListener _arg7;
                // The listener binder is wrapped in a proxy unless it lives in this process.
                _arg7 = ListenerStub.asInterface(data.readStrongBinder());
                int _result = this.play(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                reply.writeNoException();
                // The result follows the no-exception header, matching the proxy's readException
                // followed by readInt.
                reply.writeInt(_result);
                return true;
            }
            case 3: {
                data.enforceInterface("com.xiaomi.kge.IKMusicService");
                boolean _arg0 = data.readInt() != 0;
                this.setMuted(_arg0);
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface("com.xiaomi.kge.IKMusicService");
                this.pause();
                reply.writeNoException();
                return true;
            }
            case 5: {
                data.enforceInterface("com.xiaomi.kge.IKMusicService");
                this.resume();
                reply.writeNoException();
                return true;
            }
            case 6: {
                data.enforceInterface("com.xiaomi.kge.IKMusicService");
                this.stop();
                reply.writeNoException();
                return true;
            }
            case 7: {
                data.enforceInterface("com.xiaomi.kge.IKMusicService");
                release();
                reply.writeNoException();
                return true;
            }
            case 8: {
                data.enforceInterface("com.xiaomi.kge.IKMusicService");
                boolean _arg0 = data.readInt() != 0;
                this.setLooping(_arg0);
                reply.writeNoException();
                return true;
            }
            case 9: {
                data.enforceInterface("com.xiaomi.kge.IKMusicService");
                double _arg0 = data.readDouble();
                this.setPlaybackRate(_arg0);
                reply.writeNoException();
                return true;
            }
            default: {
                // Other codes, including framework ones, go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
