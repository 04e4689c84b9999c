/*
 * Turns a JSON client list into Client entries in a ClientRegistry, binds them all, and answers
 * connection queries for AgentConnectionManager. Entries are added with addClients, bound with
 * connectAll and unbound with disconnectAll; release ends the object's use.
 */
package cn.norvavio.moffice.agent;

import android.content.Context;
import android.util.Log;

import cn.norvavio.moffice.client.OfficeServiceClient;
import cn.norvavio.moffice.util.entlog.KFileLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class ClientConnectionManager {
    private static final String TAG = "";

    Context context;
    ClientRegistry registry;

    public ClientConnectionManager(Context context) {
        this.context = context;
        registry = new ClientRegistry();
    }

    public void clearClients() {
        registry.clearClients();
    }

    /**
     * The |= form calls connect on every client even after one has succeeded; a SecurityException
     * skips just that client. If no client reports success, including when the registry is empty,
     * waiting threads are released at once.
     */
    public void connectAll() {
        KFileLogger.main("ClientConnectionManager.connectAll()");

        boolean anyConnected = false;
        for (Client client : registry.clients) {
            try {
                anyConnected |= ((client.connect(context)));

                KFileLogger
                        .main("ClientConnectionManager.connectAll bound:"
                                + anyConnected + " client:" + client.toString());

            } catch (SecurityException e) {
                KFileLogger
                        .main("ClientConnectionManager.connectAll bound err:"
                                + e.toString() + " client:"
                                + client.toString());

                Log.e(TAG, e.toString());
            }
        }

        if (!anyConnected) {
            AgentConnectionManager.releaseWaiter();
        }
    }

    /**
     * Calls disconnect on each registered client and keeps them in the registry.
     */
    public void disconnectAll() {
        for (Client client : registry.clients) {
            client.disconnect(context);
        }
    }

    /**
     * Disposes every client and nulls the registry, after which all other methods throw
     * NullPointerException.
     */
    public void release() {
        context = null;

        if (registry != null) {
            registry.dispose();
            registry = null;
        }
    }

    public OfficeServiceClient[] getOfficeServiceClients() {
        return registry.getOfficeServiceClients();
    }

    /**
     * Counts entries, not bindings: clients that were added but not bound still make this true.
     */
    public boolean hasClients() {
        return (registry.clients != null && registry.clients.size() > 0);
    }

    public boolean isAnyConnected() {
        return registry.isAnyConnected();
    }

    public void setConnectNotify(IConnectNofiy connectNotify) {
        registry.setConnectNotify(connectNotify);
    }

    /**
     * Expects a JSON array of objects; e.g. [{...}, null, {...}] adds two clients and skips the
     * null. A missing key throws JSONException from get and leaves earlier entries registered; a
     * top-level value that is not an array, or an element that is not an object, throws
     * ClassCastException instead.
     */
    public void addClients(String clients, int expire) throws JSONException {
        KFileLogger
                .main("ClientConnectionManager.addClient(String clients, int expire)  clients :"
                        + clients + ", expire:" + expire);

        JSONTokener tokener = new JSONTokener(clients);
        JSONArray jsonarr = (JSONArray)tokener.nextValue();

        int len = jsonarr.length();
        for (int i = 0; i < len; i++) {
            if (!jsonarr.isNull(i)) {
                JSONObject jsonObj = (JSONObject) jsonarr.get(i);
                String packageName = jsonObj
                        .get("").toString();
                String actionName = jsonObj.get("name").toString();
                String security = jsonObj.get("Security-Level").toString();
                String authorization = jsonObj.get("Authorization").toString();

                // The registry copies its current listener into the new client at this point.
                Client client = registry.createClient(packageName, actionName);
                client.setExpectedAuth(authorization);
                client.setSecurity(security);

                KFileLogger
                        .main("ClientConnectionManager.addClient  packageName :"
                                + packageName
                                + ", actionName:"
                                + actionName
                                + ", security:"
                                + security
                                + ", authorization:"
                                + authorization);
            }
        }
    }
}
