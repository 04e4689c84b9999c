/*
 * Keeps the set of Client objects and the listener given to each new client, and derives
 * authorized-client lists and connection state from that set.
 */
package cn.norvavio.moffice.agent;

import cn.norvavio.base.assertion.Assert;
import cn.norvavio.moffice.client.OfficeServiceClient;

import java.util.ArrayList;
import java.util.HashSet;

class ClientRegistry {
    /**
     * A hash set, so iteration order is unspecified; the first element returned by
     * getOfficeServiceClients is not tied to insertion order.
     */
    HashSet<Client> clients = new HashSet<Client>();
    private IConnectNofiy connectNotify;

    /**
     * Drops entries without disposing them.
     */
    public void clearClients() {
        clients.clear();
    }

    /**
     * Nulls the set afterwards, so later calls that read the set throw NullPointerException.
     */
    public void dispose() {
        if (clients != null) {
            for (Client client : clients) {
                Assert.assertNotNull("client should not be null.", client);
                client.dispose();
            }

            clients.clear();
            clients = null;
        }
    }

    public OfficeServiceClient[] getOfficeServiceClients() {
        ArrayList<OfficeServiceClient> clientList = new ArrayList<OfficeServiceClient>();

        for (Client client : clients) {
            Assert.assertNotNull("client should not be null.", client);
            if (client.isAuthorized()) {
                clientList.add(client.getOfficeServiceClient());
            }
        }

        return clientList.toArray(new OfficeServiceClient[clientList.size()]);
    }

    public boolean isAnyConnected() {
        for (Client client : clients) {
            if (client.isConnected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Affects only clients created afterwards; existing clients keep the listener they were given.
     */
    public void setConnectNotify(IConnectNofiy connectNotify) {
        this.connectNotify = connectNotify;
    }

    public Client createClient(String packageName, String actionName) {
        Client client = new Client(packageName, actionName);
        client.setConnectNotify(connectNotify);
        clients.add(client);

        return client;
    }
}
