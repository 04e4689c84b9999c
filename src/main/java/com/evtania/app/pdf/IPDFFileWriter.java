/*
 * Defines a PDF writing service that works across processes; ten of its methods take a document id
 * string as their first argument. Stub.onTransact reads each call's arguments from the incoming
 * parcel in the order the nested Proxy wrote them, and invokes the matching method of the
 * implementing service. On the caller side, the Proxy writes the interface token and the
 * arguments, makes a blocking transact, and rethrows any exception the service reported. Both
 * sides must use the same fourteen transaction codes and the same argument order for each call.
 */
package com.evtania.app.pdf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * PDF 写入服务的接口：打开文档、加印章、签名、文字标注、读取印章与签名
 */
public interface IPDFFileWriter extends IInterface {

    void openDocument(String id, String filePath, String password) throws RemoteException;

    void openDocumentIfClosed(String id, String filePath, String password) throws RemoteException;

    void closeDocument(String id) throws RemoteException;

    int getPid() throws RemoteException;

    void registerCallback(IPDFFileWriterCallback callback) throws RemoteException;

    void unregisterCallback(IPDFFileWriterCallback callback) throws RemoteException;

    void registerProcessDeath(IBinder binder) throws RemoteException;

    void createV8Stamp(String id, byte[] data) throws RemoteException;

    void signDocument(String id, byte[] data) throws RemoteException;

    void markupText(String id, byte[] data) throws RemoteException;

    void loadStamps(String id) throws RemoteException;

    void loadDigitalSignatures(String id) throws RemoteException;

    void removeV8Stamp(String id, int pageIndex, String stampId) throws RemoteException;

    void updateV8Stamp(String id, int pageIndex, String stampId, byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IPDFFileWriter {
        /**
         * Private to Stub but visible to the nested Proxy. It is the token the proxy writes, the
         * token enforceInterface checks, and the answer to an interface query.
         */
        private static final String DESCRIPTOR = "com.evtania.app.pdf.IPDFFileWriter";

        /**
         * Codes 1 to 14 follow method order. The range check in onTransact treats
         * TRANSACTION_updateV8Stamp as the last code, so a new method needs a code after it and
         * that bound updated.
         */
        static final int TRANSACTION_openDocument = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_openDocumentIfClosed = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_closeDocument = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPid = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_registerProcessDeath = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_createV8Stamp = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_signDocument = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_markupText = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_loadStamps = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_loadDigitalSignatures = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_removeV8Stamp = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_updateV8Stamp = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface in asInterface return this object
            // to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同一进程中直接返回服务对象，否则返回跨进程代理
         */
        public static IPDFFileWriter asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPDFFileWriter) {
                return (IPDFFileWriter) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder.
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // An interface query is answered with the descriptor before the range and token
            // checks, because its code is not one of the fourteen call codes.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the call range are left to the Binder default handling.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > TRANSACTION_updateV8Stamp) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws a SecurityException when the incoming token is not this descriptor, so no
            // method runs for a mismatched caller.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_openDocument:
                    // Java evaluates arguments left to right, so the three reads take the id, file
                    // path and password in the order the proxy wrote them.
                    openDocument(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_openDocumentIfClosed:
                    // Same wire layout as openDocument and only the code differs, so swapping the
                    // two codes on one side would invoke the other method.
                    openDocumentIfClosed(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_closeDocument:
                    closeDocument(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getPid:
                    // The pid is fetched before writeNoException, and the header comes before the
                    // int, which matches the proxy's readException followed by readInt.
                    int i = getPid();
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                case TRANSACTION_registerCallback:
                    // The raw binder passes through the callback stub's asInterface before it
                    // reaches the service; unregisterCallback below wraps it the same way.
                    registerCallback(IPDFFileWriterCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    unregisterCallback(IPDFFileWriterCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerProcessDeath:
                    // Unlike the callbacks, this binder reaches the service unwrapped.
                    registerProcessDeath(data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_createV8Stamp:
                    // createByteArray allocates a new array from the parcel and yields null when
                    // the proxy wrote a null array. signDocument and markupText read the same
                    // id-then-bytes layout.
                    createV8Stamp(data.readString(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_signDocument:
                    signDocument(data.readString(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_markupText:
                    markupText(data.readString(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_loadStamps:
                    loadStamps(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_loadDigitalSignatures:
                    loadDigitalSignatures(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeV8Stamp:
                    // Reads the id, the page index and the stamp id; updateV8Stamp reads these
                    // three and then a byte array.
                    removeV8Stamp(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_updateV8Stamp:
                    // The fourth read, createByteArray, may yield null when the proxy sent a null
                    // array, and the service receives that null unchanged.
                    updateV8Stamp(data.readString(), data.readInt(), data.readString(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation that holds only the remote binder, so each method is one
         * blocking round trip with no local state.
         */
        private static class Proxy implements IPDFFileWriter {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The proxy's binder is the remote one it was built with, so passing the proxy on
                // forwards that same binder.
                return remote;
            }

            @Override
            public void openDocument(String id, String filePath, String password) throws RemoteException {
                // Both parcels come from the shared pool and go back in finally, after a failed
                // transact as well as a successful one; each proxy method below follows this
                // pattern.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(filePath);
                    _data.writeString(password);
                    // Flags 0 make the call block until the service's onTransact has written the
                    // reply.
                    remote.transact(TRANSACTION_openDocument, _data, _reply, 0);
                    // Rethrows an exception that the service side wrote into the reply in place of
                    // the no-exception header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openDocumentIfClosed(String id, String filePath, String password) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(filePath);
                    _data.writeString(password);
                    // Writes the same three strings as openDocument; the service tells the two
                    // calls apart only by this code.
                    remote.transact(TRANSACTION_openDocumentIfClosed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void closeDocument(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // closeDocument, loadStamps and loadDigitalSignatures send only the id.
                    _data.writeString(id);
                    remote.transact(TRANSACTION_closeDocument, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPid, _data, _reply, 0);
                    _reply.readException();
                    // The int is read inside try, before finally recycles the reply; reading after
                    // recycling would not give the value.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(IPDFFileWriterCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than skipped, so the stub
                    // still finds a binder slot to read.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IPDFFileWriterCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerProcessDeath(IBinder binder) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The binder is written as given, without any wrapping.
                    _data.writeStrongBinder(binder);
                    remote.transact(TRANSACTION_registerProcessDeath, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void createV8Stamp(String id, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    // writeByteArray stores a length before the bytes, or a length of -1 for null,
                    // and createByteArray on the stub side reads that length back.
                    _data.writeByteArray(data);
                    remote.transact(TRANSACTION_createV8Stamp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void signDocument(String id, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    // Signature data follows the id exactly as in createV8Stamp, so the stub reads
                    // both with the same pair of calls.
                    _data.writeByteArray(data);
                    remote.transact(TRANSACTION_signDocument, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void markupText(String id, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    // Markup bytes use the same id-then-array layout.
                    _data.writeByteArray(data);
                    remote.transact(TRANSACTION_markupText, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loadStamps(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    // The reply carries only the header, so loadStamps yields no value through it.
                    remote.transact(TRANSACTION_loadStamps, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loadDigitalSignatures(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    // As with loadStamps, nothing beyond the header comes back.
                    remote.transact(TRANSACTION_loadDigitalSignatures, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeV8Stamp(String id, int pageIndex, String stampId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    // The page index is written between the two strings, matching the readString,
                    // readInt, readString order in onTransact.
                    _data.writeInt(pageIndex);
                    _data.writeString(stampId);
                    remote.transact(TRANSACTION_removeV8Stamp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateV8Stamp(String id, int pageIndex, String stampId, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeInt(pageIndex);
                    _data.writeString(stampId);
                    // The byte array comes last, after the three fields that removeV8Stamp also
                    // sends.
                    _data.writeByteArray(data);
                    remote.transact(TRANSACTION_updateV8Stamp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
