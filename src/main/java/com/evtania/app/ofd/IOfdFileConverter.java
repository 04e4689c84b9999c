/*
 * Defines a conversion service that works across processes. Callers register
 * IOfdFileConvertCallback objects and a binder of their own, start a conversion by file name, and
 * then poll the pid, segment count, completion, status text and code, and result path.
 * ConverterStub.onTransact unpacks each call for the service implementation, and the nested Proxy
 * packs calls on the caller side through one shared call helper. The transaction codes are ten
 * consecutive numbers, and both sides must number them identically.
 */
package com.evtania.app.ofd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The OFD conversion service: converts an OFD file into a PDF file and reports its progress.
 */
public interface IOfdFileConverter extends IInterface {

    String DESCRIPTOR = "com.evtania.app.ofd.IOfdFileConverter";

    void registerCallback(IOfdFileConvertCallback callback) throws RemoteException;

    void unregisterCallback(IOfdFileConvertCallback callback) throws RemoteException;

    /**
     * A binder of the client, so the service learns when the client's process dies.
     */
    void registerProcessDeath(IBinder binder) throws RemoteException;

    void convert(String fileName) throws RemoteException;

    int getPid() throws RemoteException;

    int getTotalSegments() throws RemoteException;

    int getCompletion() throws RemoteException;

    String getStatusInfo() throws RemoteException;

    int getStatusCode() throws RemoteException;

    /**
     * The path of the PDF file created, or null before a conversion.
     */
    String getResult() throws RemoteException;

    abstract class ConverterStub extends Binder implements IOfdFileConverter {

        /**
         * Codes run from FIRST_CALL_TRANSACTION (1) to RESULT (10) with no gaps, and the range
         * check in onTransact depends on this: a new method needs a code after RESULT and the
         * upper bound moved to it.
         */
        static final int REGISTER = IBinder.FIRST_CALL_TRANSACTION;
        static final int UNREGISTER = REGISTER + 1;
        static final int PROCESS_DEATH = REGISTER + 2;
        static final int CONVERT = REGISTER + 3;
        static final int PID = REGISTER + 4;
        static final int TOTAL = REGISTER + 5;
        static final int COMPLETION = REGISTER + 6;
        static final int STATUS_INFO = REGISTER + 7;
        static final int STATUS_CODE = REGISTER + 8;
        static final int RESULT = REGISTER + 9;

        public ConverterStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOfdFileConverter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOfdFileConverter) {
                return (IOfdFileConverter) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside 1..10 go to the Binder default handling before the interface token is
            // checked.
            if (code < REGISTER || code > RESULT) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case REGISTER:
                    // The received binder is wrapped by the callback stub's asInterface, so a null
                    // binder reaches registerCallback as null.
                    registerCallback(IOfdFileConvertCallback.ConvertCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case UNREGISTER:
                    unregisterCallback(IOfdFileConvertCallback.ConvertCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case PROCESS_DEATH:
                    registerProcessDeath(data.readStrongBinder());
                    reply.writeNoException();
                    break;
                case CONVERT:
                    convert(data.readString());
                    reply.writeNoException();
                    break;
                // The two String getters share one branch. The value is fetched first, then the
                // no-exception header is written ahead of it, which is the order callString reads
                // it back.
                case STATUS_INFO:
                case RESULT: {
                    String value = code == RESULT ? getResult() : getStatusInfo();
                    reply.writeNoException();
                    reply.writeString(value);
                    break;
                }
                // After the range check, only PID, TOTAL, COMPLETION and STATUS_CODE reach here,
                // so the last arm of the chain serves STATUS_CODE; a new code added without its
                // own case would be answered by getStatusCode.
                default: {
                    int value = code == PID ? getPid()
                            : code == TOTAL ? getTotalSegments()
                            : code == COMPLETION ? getCompletion() : getStatusCode();
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                }
            }
            return true;
        }

        private static class Proxy implements IOfdFileConverter {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one call and returns the reply with its header already checked and positioned
             * at the return value; the caller owns that parcel and must recycle it. A non-null
             * binder argument is written; otherwise a string is written only for CONVERT, so the
             * other calls carry just the token. On a RemoteException or RuntimeException the reply
             * is recycled before the rethrow, and the request parcel is recycled in every case.
             */
            private Parcel call(int code, IBinder binderArg, String stringArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (binderArg != null) {
                        data.writeStrongBinder(binderArg);
                    } else if (code == CONVERT) {
                        data.writeString(stringArg);
                    }
                    remote.transact(code, data, reply, 0);
                    // Throws here if the service side reported an exception instead of
                    // writeNoException.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * The int comes after the header that call has already read, and the reply is recycled
             * once the value is taken.
             */
            private int callInt(int code) throws RemoteException {
                Parcel reply = call(code, null, null);
                int value = reply.readInt();
                reply.recycle();
                return value;
            }

            private String callString(int code) throws RemoteException {
                Parcel reply = call(code, null, null);
                String value = reply.readString();
                reply.recycle();
                return value;
            }

            @Override
            public void registerCallback(IOfdFileConvertCallback callback) throws RemoteException {
                // A void call has no value to read from the reply, so it is recycled at once;
                // unregisterCallback, registerProcessDeath and convert do the same.
                call(REGISTER, callback != null ? callback.asBinder() : null, null).recycle();
            }

            @Override
            public void unregisterCallback(IOfdFileConvertCallback callback) throws RemoteException {
                call(UNREGISTER, callback != null ? callback.asBinder() : null, null).recycle();
            }

            @Override
            public void registerProcessDeath(IBinder binder) throws RemoteException {
                call(PROCESS_DEATH, binder, null).recycle();
            }

            @Override
            public void convert(String fileName) throws RemoteException {
                // The file name travels as the string argument, which call writes only because the
                // code is CONVERT.
                call(CONVERT, null, fileName).recycle();
            }

            @Override
            public int getPid() throws RemoteException {
                return callInt(PID);
            }

            @Override
            public int getTotalSegments() throws RemoteException {
                return callInt(TOTAL);
            }

            @Override
            public int getCompletion() throws RemoteException {
                return callInt(COMPLETION);
            }

            @Override
            public String getStatusInfo() throws RemoteException {
                return callString(STATUS_INFO);
            }

            @Override
            public int getStatusCode() throws RemoteException {
                return callInt(STATUS_CODE);
            }

            @Override
            public String getResult() throws RemoteException {
                return callString(RESULT);
            }
        }
    }
}
