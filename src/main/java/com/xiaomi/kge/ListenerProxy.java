/*
 * Client-side Binder proxy for IKMusicServiceListener. Each callback becomes a blocking transact
 * on the remote binder, with a fixed code from 1 to 16 and its arguments written as ints. send
 * writes the interface token first so the receiver can check it, then rethrows any exception the
 * remote put in its reply.
 */
package com.xiaomi.kge;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ListenerProxy implements IKMusicServiceListener {
    private final IBinder remote;

    ListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Both parcels come from the pool and are recycled in finally, even when transact or
     * readException throws. Flag 0 makes the call wait for the reply.
     */
    private void send(int code, int... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.kge.IKMusicServiceListener");
            for (int arg : args) {
                data.writeInt(arg);
            }
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void onStarted() throws RemoteException { send(1); }
    public void onSeekComplete(int progress) throws RemoteException { send(2, progress); }
    public void onPaused() throws RemoteException { send(3); }
    public void onStopped() throws RemoteException { send(4); }
    public void onError(int error) throws RemoteException { send(5, error); }
    public void onProgressChanged(int percent) throws RemoteException { send(6, percent); }
    public void onBuffering() throws RemoteException { send(7); }
    public void onCompletion() throws RemoteException { send(8); }
    /**
     * Booleans travel as ints, true as 1 and false as 0.
     */
    public void onPlayStateChanged(boolean state) throws RemoteException { send(9, state ? 1 : 0); }
    public void onReleased() throws RemoteException { send(10); }
    public void onIdle() throws RemoteException { send(11); }
    public void onPrepared() throws RemoteException { send(12); }
    public void onPositionChanged(int progress) throws RemoteException { send(13, progress); }
    /**
     * The flag is written before the error code, so the receiver must read them in that order.
     */
    public void onStateChanged(boolean playback, int error) throws RemoteException { send(14, playback ? 1 : 0, error); }
    public void onPreparing() throws RemoteException { send(15); }
    public void onDestroyed() throws RemoteException { send(16); }
}
