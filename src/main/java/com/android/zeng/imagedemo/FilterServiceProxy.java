/*
 * Client-side IFilterService that forwards each call over a binder to the service. Every method
 * obtains a request and a reply Parcel, writes the interface token and then the arguments, and
 * sends a numbered transaction. It then rethrows any remote exception through readException, reads
 * the result, and recycles both parcels in finally. The codes 1 to 5 and the argument order must
 * match the switch in FilterServiceStub.onTransact.
 */
package com.android.zeng.imagedemo;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class FilterServiceProxy implements IFilterService {
    private IBinder remote;

    FilterServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public int processImageFile(String file, boolean justReturnImage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.zeng.imagedemo.IFilterService");
            data.writeString(file);
            // Booleans travel as ints, 1 for true and 0 for false, and the other side decodes them
            // by comparing with 0.
            data.writeInt(justReturnImage ? 1 : 0);
            remote.transact(4, data, reply, 0);
            reply.readException();
            // The service returns the number of processed pixels, or 0 when the effect failed.
            int segments = reply.readInt();
            return segments;
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int appendPixels(int[] pixels) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.zeng.imagedemo.IFilterService");
            data.writeIntArray(pixels);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
            // This is the service's write offset after the chunk, for example 100000 after two
            // 50000-int chunks.
            int written = reply.readInt();
            return written;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void initImage(int totalSize, int width, int height) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.zeng.imagedemo.IFilterService");
            data.writeInt(totalSize);
            data.writeInt(width);
            data.writeInt(height);
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean commitImage() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.zeng.imagedemo.IFilterService");
            this.remote.transact(3, data, reply, 0);
            reply.readException();
            boolean result = reply.readInt() != 0;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public int[] readPixels() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.zeng.imagedemo.IFilterService");
            this.remote.transact(5, data, reply, 0);
            reply.readException();
            // A null array in the reply arrives here as null, which marks the end of the processed
            // pixels.
            int[] result = reply.createIntArray();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
