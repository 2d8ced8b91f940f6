/*
 * Binder callback contract the playback service uses to report player events and values to a
 * client. ListenerStub maps each method to its own transaction code, so adding a method or moving
 * a code must be matched on both sides.
 */
package com.xiaomi.kge;

import android.os.IInterface;
import android.os.RemoteException;

public interface IKMusicServiceListener extends IInterface {
    public void onPreparing() throws RemoteException;

    public void onCompletion() throws RemoteException;

    public void onPlayStateChanged(boolean state) throws RemoteException;

    public void onPrepared() throws RemoteException;

    public void onReleased() throws RemoteException;

    public void onIdle() throws RemoteException;

    public void onProgressChanged(int percent) throws RemoteException;

    public void onBuffering() throws RemoteException;

    public void onError(int error) throws RemoteException;

    public void onDestroyed() throws RemoteException;

    public void onStarted() throws RemoteException;

    public void onPositionChanged(int progress) throws RemoteException;

    public void onPaused() throws RemoteException;

    public void onStopped() throws RemoteException;

    public void onSeekComplete(int progress) throws RemoteException;

    /**
     * Carries two arguments, read in order: the flag first, then the int code.
     */
    public void onStateChanged(boolean playback, int error) throws RemoteException;

}
