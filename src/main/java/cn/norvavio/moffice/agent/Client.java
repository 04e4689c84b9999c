/*
 * Binds one named service through an action intent limited to its package, records whether the
 * bind was accepted and whether the service is connected, and keeps the OfficeServiceClient taken
 * from the binder. On connection it wakes the waiter in AgentConnectionManager. disconnect unbinds
 * only after an accepted bind and clears the connection state either way. isAuthorized tests only
 * that the service is connected and that a non-empty expected auth string was set.
 */
package cn.norvavio.moffice.agent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.norvavio.moffice.client.OfficeServiceClient;

/**
 * One client service the agent named: bound by its action in its package. It counts as
 * authorized once bound, when the agent gave it an authorization.
 */
class Client implements ServiceConnection {
    private final String packageName;
    private final String actionName;
    private IConnectNofiy connectNotify;
    private OfficeServiceClient serviceClient;
    private String expectedAuth;
    private String security;
    private boolean connected;
    private boolean bound;

    Client(String packageName, String actionName) {
        this.packageName = packageName;
        this.actionName = actionName;
    }

    void setConnectNotify(IConnectNofiy connectNotify) {
        this.connectNotify = connectNotify;
    }

    void setExpectedAuth(String expectedAuth) {
        this.expectedAuth = expectedAuth;
    }

    void setSecurity(String security) {
        this.security = security;
    }

    boolean connect(Context context) {
        Intent intent = new Intent(actionName);
        intent.setPackage(packageName);
        // bound keeps the bindService result, so a refused bind is not unbound later.
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        return bound;
    }

    void disconnect(Context context) {
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        connected = false;
        serviceClient = null;
    }

    boolean isConnected() {
        return connected;
    }

    boolean isAuthorized() {
        return connected && expectedAuth != null && !expectedAuth.isEmpty();
    }

    OfficeServiceClient getOfficeServiceClient() {
        return serviceClient;
    }

    /**
     * Drops references without unbinding; disconnect is the call that releases the binding.
     */
    void dispose() {
        serviceClient = null;
        connectNotify = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface gives null for a binder from another process, so serviceClient can be null
        // while connected is true.
        serviceClient = OfficeServiceClient.Stub.asInterface(service);
        connected = true;
        AgentConnectionManager.releaseWaiter();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The binding is still requested and bound stays true, so the system may reconnect and
        // call onServiceConnected again.
        connected = false;
        serviceClient = null;
    }

    @Override
    public String toString() {
        return packageName + "/" + actionName + " security " + security;
    }
}
