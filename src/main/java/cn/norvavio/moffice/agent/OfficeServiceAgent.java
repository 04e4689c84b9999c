package cn.norvavio.moffice.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A third-party app's agent service: says whether a package may use the office app and which
 * client services it offers.
 */
public interface OfficeServiceAgent extends IInterface {

    String DESCRIPTOR = "cn.norvavio.moffice.agent.OfficeServiceAgent";

    boolean isValidPackage(String thirdPackage, String checkPackage) throws RemoteException;

    /**
     * Fills clients[0] with the JSON list of client services and expire[0] with their expiry.
     */
    void getClients(String[] clients, int[] expire) throws RemoteException;

    abstract class Stub extends Binder implements OfficeServiceAgent {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The agent in this process behind the binder, else null. */
        public static OfficeServiceAgent asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof OfficeServiceAgent ? (OfficeServiceAgent) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
