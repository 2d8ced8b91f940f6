/*
 * Binder interface of the filter service. Calls run in this order: initImage, appendPixels once
 * per chunk, commitImage, processImageFile, and then readPixels repeatedly.
 */
package com.android.zeng.imagedemo;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IFilterService extends IInterface {

    public abstract int processImageFile(String file, boolean justReturnImage)
            throws RemoteException;

    public abstract int appendPixels(int[] pixels) throws RemoteException;

    public abstract void initImage(int capacity, int width, int height) throws RemoteException;

    public abstract boolean commitImage() throws RemoteException;

    public abstract int[] readPixels() throws RemoteException;
}
