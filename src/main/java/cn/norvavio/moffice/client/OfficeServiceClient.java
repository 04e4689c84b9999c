package cn.norvavio.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A third-party app's client service, which the office app binds after the agent named it.
 */
public interface OfficeServiceClient extends IInterface {

    String DESCRIPTOR = "cn.norvavio.moffice.client.OfficeServiceClient";

    abstract class Stub extends Binder implements OfficeServiceClient {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The client in this process behind the binder, else null. */
        public static OfficeServiceClient asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof OfficeServiceClient ? (OfficeServiceClient) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
