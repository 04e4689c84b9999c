/*
 * Defines the Binder callback contract a PDF writing service uses to report events to a client:
 * document open, V8 stamp retrieval, creation, change and removal, digital signature creation and
 * validation, and text markup completion. Stub is the receiving side: onTransact matches each
 * transaction code to one abstract method and unpacks that method's arguments from the Parcel.
 * Proxy is the calling side: each method writes the interface token and its arguments, makes a
 * blocking transact, then rethrows any exception reported back. asInterface returns the local
 * object in the same process and a Proxy otherwise. Both sides must agree on each code and on the
 * order of arguments, or values are read into the wrong parameters.
 */
package com.evtania.app.pdf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * PDF 写入服务回调客户端的接口
 */
public interface IPDFFileWriterCallback extends IInterface {

    /**
     * This is the only call whose reply carries data after the exception header, so it is the only
     * one where Stub writes anything beyond writeNoException.
     */
    String getCallbackId() throws RemoteException;

    /**
     * The flag crosses the Binder as an int, 1 or 0, and the receiving side treats any nonzero
     * value as true.
     */
    void onPdfDocumentOpened(boolean opened) throws RemoteException;

    void onV8StampItemRetrieved(int totalSize) throws RemoteException;

    void onV8StampItemRetrieveInProgress() throws RemoteException;

    void onV8StampItemRetrieveFailed(int errorCode) throws RemoteException;

    void onV8StampItemCreateFailed(int errorCode) throws RemoteException;

    /**
     * The three strings and the byte array are sent in this exact order. A null stampData survives
     * the trip, because writeByteArray encodes null and createByteArray gives null back.
     */
    void onV8StampItemCreated(String resultFile, String stampImageFile, String stampId, byte[] stampData) throws RemoteException;

    void onV8StampCreateComplete(int code, String filePath) throws RemoteException;

    /**
     * The parameter types alternate (int, String, bytes, String, int), so a swap in write or read
     * order on either side misreads every value after it instead of failing.
     */
    void onV8StampItemModified(int page, String stampId, byte[] stampData, String filePath, int code) throws RemoteException;

    void onV8StampItemRemoved(String filePath, String stampId, boolean removed) throws RemoteException;

    void onValidateAfterDocumentSigned() throws RemoteException;

    void onValidateFailedAfterDocumentSigned(int errCode) throws RemoteException;

    void onDigitalSignatureCreateFailed() throws RemoteException;

    void onDigitalSignatureCreated(String filePath, int code) throws RemoteException;

    void onDigitalSignaturesRetrieved() throws RemoteException;

    void onDigitalSignaturesRetrieveInProgress() throws RemoteException;

    void onTextMarkupComplete(String filePath) throws RemoteException;

    /**
     * Base class for the receiving side. An implementation subclasses it, fills in the callback
     * methods, and hands itself out as an IBinder. Incoming transactions then reach those methods
     * through onTransact.
     */
    abstract class Stub extends Binder implements IPDFFileWriterCallback {
        /**
         * Written first in every call and checked by enforceInterface. It is also the key that
         * attachInterface and queryLocalInterface use. A different string on one side makes every
         * call fail the token check.
         */
        private static final String DESCRIPTOR = "com.evtania.app.pdf.IPDFFileWriterCallback";

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION (1), so getCallbackId is 1 and
         * onTextMarkupComplete is 17. The range check in onTransact depends on the last constant
         * being the highest, so a new method must take the next number and move that bound.
         */
        static final int TRANSACTION_getCallbackId = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onPdfDocumentOpened = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onV8StampItemRetrieved = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onV8StampItemRetrieveInProgress = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onV8StampItemRetrieveFailed = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onV8StampItemCreateFailed = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onV8StampItemCreated = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onV8StampCreateComplete = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onV8StampItemModified = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onV8StampItemRemoved = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onValidateAfterDocumentSigned = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onValidateFailedAfterDocumentSigned = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onDigitalSignatureCreateFailed = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onDigitalSignatureCreated = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onDigitalSignaturesRetrieved = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_onDigitalSignaturesRetrieveInProgress = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_onTextMarkupComplete = IBinder.FIRST_CALL_TRANSACTION + 16;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it when caller
         * and implementation share a process, so asInterface can skip the Proxy and its parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同一进程中直接返回服务对象，否则返回跨进程代理
         */
        public static IPDFFileWriterCallback asInterface(IBinder obj) {
            // A null binder gives null rather than a Proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface is non-null only for an object in this process attached with the
            // same descriptor. The instanceof check guards against an object registered under the
            // same string that does not implement this interface.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPDFFileWriterCallback) {
                return (IPDFFileWriterCallback) local;
            }
            // A remote binder is wrapped in a new Proxy each time this is called, so two calls
            // with the same binder give distinct but equivalent wrappers.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the system query for the descriptor. It is answered before
            // enforceInterface because that request carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // A code outside 1 to 17, for example 18, goes to Binder's default handling and skips
            // the token check and the switch.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > TRANSACTION_onTextMarkupComplete) {
                return super.onTransact(code, data, reply, flags);
            }
            // This consumes the token that Proxy wrote first and throws on a mismatch, so argument
            // reads begin only after it has passed.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getCallbackId:
                    // The reply holds the no-exception header and then the string. This matches
                    // Proxy, which calls readException before readString.
                    String s = getCallbackId();
                    reply.writeNoException();
                    reply.writeString(s);
                    return true;
                case TRANSACTION_onPdfDocumentOpened:
                    // Each case reads arguments in the order Proxy wrote them and then writes only
                    // the no-exception header. An exception thrown by the implementation is not
                    // caught in this method.
                    onPdfDocumentOpened(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onV8StampItemRetrieved:
                    onV8StampItemRetrieved(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onV8StampItemRetrieveInProgress:
                    onV8StampItemRetrieveInProgress();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onV8StampItemRetrieveFailed:
                    onV8StampItemRetrieveFailed(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onV8StampItemCreateFailed:
                    onV8StampItemCreateFailed(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onV8StampItemCreated:
                    // Java evaluates method arguments left to right, so the three readString calls
                    // fill resultFile, stampImageFile and stampId in Proxy's write order, and the
                    // byte array comes last.
                    onV8StampItemCreated(data.readString(), data.readString(), data.readString(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onV8StampCreateComplete:
                    onV8StampCreateComplete(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onV8StampItemModified:
                    // The reads run left to right as page, stampId, stampData, filePath, code,
                    // matching the writes in Proxy.onV8StampItemModified one for one.
                    onV8StampItemModified(data.readInt(), data.readString(), data.createByteArray(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onV8StampItemRemoved:
                    // The two strings are read before the int flag, and a nonzero value gives
                    // true.
                    onV8StampItemRemoved(data.readString(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onValidateAfterDocumentSigned:
                    onValidateAfterDocumentSigned();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onValidateFailedAfterDocumentSigned:
                    onValidateFailedAfterDocumentSigned(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDigitalSignatureCreateFailed:
                    onDigitalSignatureCreateFailed();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDigitalSignatureCreated:
                    onDigitalSignatureCreated(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDigitalSignaturesRetrieved:
                    onDigitalSignaturesRetrieved();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDigitalSignaturesRetrieveInProgress:
                    onDigitalSignaturesRetrieveInProgress();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onTextMarkupComplete:
                    onTextMarkupComplete(data.readString());
                    reply.writeNoException();
                    return true;
                // Every code between the range bounds has its own case, so this branch matters
                // only if a code is added to the range without a matching case.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling side used when the implementation lives in another process. It keeps only the
         * remote binder and turns each interface method into one blocking transaction.
         */
        private static class Proxy implements IPDFFileWriterCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than this wrapper, so passing the
                // callback on sends the original binder.
                return remote;
            }

            @Override
            public String getCallbackId() throws RemoteException {
                // Two Parcels are taken from the pool for each call and recycled in finally. They
                // go back to the pool even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call two-way, so the caller blocks until the other side's
                    // onTransact returns. A dead remote process surfaces here as a
                    // RemoteException.
                    remote.transact(TRANSACTION_getCallbackId, _data, _reply, 0);
                    // readException rethrows an exception the other side reported. It must come
                    // before reading the result, because a non-null result is read only after a
                    // clean header.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPdfDocumentOpened(boolean opened) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is written as 1 or 0 to match the Stub's nonzero test.
                    _data.writeInt(opened ? 1 : 0);
                    remote.transact(TRANSACTION_onPdfDocumentOpened, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampItemRetrieved(int totalSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Every notification is two-way like getCallbackId, so even calls that return
                    // nothing wait for the implementation to finish.
                    _data.writeInt(totalSize);
                    remote.transact(TRANSACTION_onV8StampItemRetrieved, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampItemRetrieveInProgress() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent, but the reply is still read so that a
                    // failure on the other side reaches the caller.
                    remote.transact(TRANSACTION_onV8StampItemRetrieveInProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampItemRetrieveFailed(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    remote.transact(TRANSACTION_onV8StampItemRetrieveFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampItemCreateFailed(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    remote.transact(TRANSACTION_onV8StampItemCreateFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampItemCreated(String resultFile, String stampImageFile, String stampId, byte[] stampData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(resultFile);
                    _data.writeString(stampImageFile);
                    _data.writeString(stampId);
                    // writeByteArray records the length before the bytes, so an empty array and a
                    // null array arrive as different values.
                    _data.writeByteArray(stampData);
                    remote.transact(TRANSACTION_onV8StampItemCreated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampCreateComplete(int code, String filePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(filePath);
                    remote.transact(TRANSACTION_onV8StampCreateComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampItemModified(int page, String stampId, byte[] stampData, String filePath, int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This write order must match the reads in the Stub's
                    // TRANSACTION_onV8StampItemModified case.
                    _data.writeInt(page);
                    _data.writeString(stampId);
                    _data.writeByteArray(stampData);
                    _data.writeString(filePath);
                    _data.writeInt(code);
                    remote.transact(TRANSACTION_onV8StampItemModified, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampItemRemoved(String filePath, String stampId, boolean removed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(stampId);
                    // The boolean is sent last, after both strings, as 1 or 0.
                    _data.writeInt(removed ? 1 : 0);
                    remote.transact(TRANSACTION_onV8StampItemRemoved, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onValidateAfterDocumentSigned() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onValidateAfterDocumentSigned, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onValidateFailedAfterDocumentSigned(int errCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errCode);
                    remote.transact(TRANSACTION_onValidateFailedAfterDocumentSigned, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDigitalSignatureCreateFailed() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onDigitalSignatureCreateFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDigitalSignatureCreated(String filePath, int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    // The string goes before the int here, while onV8StampCreateComplete sends the
                    // int first. Each pair must keep its own order.
                    _data.writeInt(code);
                    remote.transact(TRANSACTION_onDigitalSignatureCreated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDigitalSignaturesRetrieved() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onDigitalSignaturesRetrieved, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDigitalSignaturesRetrieveInProgress() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onDigitalSignaturesRetrieveInProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTextMarkupComplete(String filePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    remote.transact(TRANSACTION_onTextMarkupComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
