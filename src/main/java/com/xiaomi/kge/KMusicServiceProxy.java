/*
 * Client-side marshalling for the playback service. Each remote call writes the interface token
 * and its arguments into a pooled Parcel, sends a blocking transaction with a fixed code over the
 * wrapped binder, and rethrows any exception the service wrote back. The codes and argument order
 * must match the switch in KMusicServiceStub: 1 setListener, 2 play, 3 setMuted, 4 pause, 5
 * resume, 6 stop, 7 release, 8 setLooping, 9 setPlaybackRate.
 */
package com.xiaomi.kge;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class KMusicServiceProxy implements IMusicPlayer {
    /**
     * Binder of the service object; every call goes through it, and asBinder hands it back
     * unchanged.
     */
    private IBinder remote;

    KMusicServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void setListener(IKMusicServiceCrashMonitor listener) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.kge.IKMusicService");
            // A null monitor is sent as a null binder, which the receiving side turns back into
            // null through CrashMonitorStub.asInterface.
            _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int play(String path, boolean is_url, int file_type, boolean aacplus_forced, double volume, String comment, String description, IKMusicServiceListener listener) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken("com.xiaomi.kge.IKMusicService");
            _data.writeString(path);
            // Booleans travel as ints, 1 for true and 0 for false; the stub reads any nonzero
            // value as true.
            _data.writeInt(((is_url) ? (1) : (0)));
            _data.writeInt(file_type);
            _data.writeInt(((aacplus_forced) ? (1) : (0)));
            _data.writeDouble(volume);
            _data.writeString(comment);
            _data.writeString(description);
            // The client's listener is sent as a binder so the service can call back into this
            // process.
            _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
            remote.transact(2, _data, _reply, 0);
            // readException must come before readInt, because the reply starts with the header
            // written by writeNoException and the result follows it.
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public void setMuted(boolean mute) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.kge.IKMusicService");
            _data.writeInt(((mute) ? (1) : (0)));
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void pause() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.kge.IKMusicService");
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    @Override
    public void resume() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.kge.IKMusicService");
            remote.transact(5, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    @Override
    public void setLooping(boolean singleLoop) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.kge.IKMusicService");
            _data.writeInt((((singleLoop)) ? (1) : (0)));
            // Sent as code 8, because stop and release hold 6 and 7; the numbers do not follow
            // method order.
            remote.transact(8, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    @Override
    public void stop() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.kge.IKMusicService");
            remote.transact(6, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    @Override
    public void release() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.kge.IKMusicService");
            remote.transact(7, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    @Override
    public void setPlaybackRate(double volume) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.kge.IKMusicService");
            // The double is the only payload, and the stub reads it back with readDouble.
            _data.writeDouble(volume);
            remote.transact(9, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }
}
