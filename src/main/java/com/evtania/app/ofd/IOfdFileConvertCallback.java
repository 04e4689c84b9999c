/*
 * Carries one status report, an int code and a message string, across a binder.
 * ConvertCallbackStub receives the report in the implementing process and calls onStatusChanged.
 * Its Proxy packs the same two values into a parcel on the calling side. asInterface chooses
 * between the local object and a new Proxy, and both sides must agree on DESCRIPTOR and the
 * transaction code.
 */
package com.evtania.app.ofd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Status reports of the OFD conversion service, sent back to the client that registered it.
 */
public interface IOfdFileConvertCallback extends IInterface {

    /**
     * The proxy writes this token first and enforceInterface checks it in onTransact; if the two
     * strings differ, the call fails with a SecurityException.
     */
    String DESCRIPTOR = "com.evtania.app.ofd.IOfdFileConvertCallback";

    void onStatusChanged(int code, String message) throws RemoteException;

    abstract class ConvertCallbackStub extends Binder implements IOfdFileConvertCallback {

        static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION;

        public ConvertCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when the binder lives in this
         * process, and a new Proxy otherwise.
         */
        public static IOfdFileConvertCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOfdFileConvertCallback) {
                return (IOfdFileConvertCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onStatusChanged) {
                data.enforceInterface(DESCRIPTOR);
                // Reads the int before the string, in the proxy's write order; swapping the order
                // on either side would misread the parcel.
                onStatusChanged(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IOfdFileConvertCallback {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStatusChanged(int code, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(message);
                    remote.transact(TRANSACTION_onStatusChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
