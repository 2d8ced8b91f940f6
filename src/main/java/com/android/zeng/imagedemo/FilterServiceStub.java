/*
 * Binder base class for the filter service. Subclasses such as FilterServiceImpl supply the
 * IFilterService methods, and onTransact turns incoming transactions into calls on them.
 * asInterface gives clients the local object when the binder lives in their process, and a
 * FilterServiceProxy otherwise.
 */
package com.android.zeng.imagedemo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FilterServiceStub extends Binder implements IFilterService {
    public FilterServiceStub() {
        // Registering the descriptor here is what lets queryLocalInterface find this object in
        // asInterface.
        attachInterface(this, "com.android.zeng.imagedemo.IFilterService");
    }

    public static IFilterService asInterface(IBinder obj) {
        if (obj == null)
            return null;

        IInterface iin = obj.queryLocalInterface("com.android.zeng.imagedemo.IFilterService");
        // A local binder returns itself, so in-process callers skip parceling entirely.
        if ((iin != null) && (iin instanceof IFilterService)) {
            return (IFilterService) iin;
        }
        return new FilterServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // Answers the framework's descriptor query without checking a token.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.android.zeng.imagedemo.IFilterService");
                return true;
            }
            case 1: {
                // Throws a SecurityException unless the proxy wrote the same descriptor first.
                data.enforceInterface("com.android.zeng.imagedemo.IFilterService");
                // Reads must follow the proxy's write order: capacity, width, then height.
                int totalSize = data.readInt();
                int width = data.readInt();
                int height = data.readInt();
                initImage(totalSize, width, height);
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.android.zeng.imagedemo.IFilterService");
                int[] pixels = data.createIntArray();
                int pixelsWritten = appendPixels(pixels);
                reply.writeNoException();
                reply.writeInt(pixelsWritten);
                return true;
            }
            case 3: {
                data.enforceInterface("com.android.zeng.imagedemo.IFilterService");
                boolean result = commitImage();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 4: {
                data.enforceInterface("com.android.zeng.imagedemo.IFilterService");
                String file = data.readString();
                // Any nonzero int is read as true and passed on as justReturnImage.
                boolean noEffect = data.readInt() != 0;
                int pixelCount = processImageFile(file, noEffect);
                reply.writeNoException();
                reply.writeInt(pixelCount);
                return true;
            }
            case 5: {
                data.enforceInterface("com.android.zeng.imagedemo.IFilterService");
                int[] pixels = readPixels();
                reply.writeNoException();
                // A null array is written as a null marker, which the proxy reads back as null.
                reply.writeIntArray(pixels);
                return true;
            }
        }
        // Unknown codes are left to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
