/*
 * Receiving side of the listener callback interface. This Binder turns transaction codes 1 to 16
 * into calls on the abstract IKMusicServiceListener methods, so a client subclass receives player
 * events from the service process. asInterface returns the in-process object when there is one and
 * otherwise wraps the binder in a ListenerProxy. The cases are written out of numeric order; only
 * the code values matter, and each must stay paired with the same method on the sending side.
 */
package com.xiaomi.kge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ListenerStub extends Binder implements IKMusicServiceListener {
    public ListenerStub() {
        this.attachInterface(this, "com.xiaomi.kge.IKMusicServiceListener");
    }

    /**
     * A null binder yields null; a binder from the same process skips the proxy and its parceling.
     */
    public static IKMusicServiceListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.xiaomi.kge.IKMusicServiceListener");
        if (iin != null && iin instanceof IKMusicServiceListener) {
            return (IKMusicServiceListener) iin;
        }
        return new ListenerProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                // Replies to the framework's interface-descriptor query with this interface's
                // token.
                reply.writeString("com.xiaomi.kge.IKMusicServiceListener");
                return true;
            }
            case 1: {
                // The token check throws SecurityException on a mismatch before the callback runs;
                // every numbered case below starts the same way.
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                this.onStarted();
                // The no-exception header tells the caller's readException there is nothing to
                // rethrow.
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                // Codes 2, 5, 6 and 13 each carry one int, which is read before the callback.
                int _arg0 = data.readInt();
                this.onSeekComplete(_arg0);
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                this.onPaused();
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                this.onStopped();
                reply.writeNoException();
                return true;
            }
            case 5: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                int _arg0 = data.readInt();
                this.onError(_arg0);
                reply.writeNoException();
                return true;
            }
            // Code 8 is placed ahead of 7 here; the order of cases has no effect on dispatch.
            case 8: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                this.onCompletion();
                reply.writeNoException();
                return true;
            }
            case 7: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                this.onBuffering();
                reply.writeNoException();
                return true;
            }
            case 9: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                // Any nonzero int decodes as true.
                boolean _arg0 = data.readInt() != 0;
                this.onPlayStateChanged(_arg0);
                reply.writeNoException();
                return true;
            }
            // Code 12 appears before 10 and 11; dispatch depends on the value alone.
            case 12: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                this.onPrepared();
                reply.writeNoException();
                return true;
            }
            case 10: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                this.onReleased();
                reply.writeNoException();
                return true;
            }
            case 11: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                this.onIdle();
                reply.writeNoException();
                return true;
            }
            case 6: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                int _arg0 = data.readInt();
                this.onProgressChanged(_arg0);
                reply.writeNoException();
                return true;
            }
            case 13: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                int _arg0 = data.readInt();
                this.onPositionChanged(_arg0);
                reply.writeNoException();
                return true;
            }
            case 14: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                boolean _arg0 = data.readInt() != 0;
                // The boolean comes first and the int second, so the sender must write them in
                // that order.
                int _arg1 = data.readInt();
                this.onStateChanged(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 15: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                this.onPreparing();
                reply.writeNoException();
                return true;
            }
            case 16: {
                data.enforceInterface("com.xiaomi.kge.IKMusicServiceListener");
                this.onDestroyed();
                reply.writeNoException();
                return true;
            }
            default: {
                // Codes outside 1 to 16, other than the descriptor query, fall through to Binder's
                // default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

}
