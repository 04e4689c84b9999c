/*
 * Binds an agent service, then the client services it lists, and reports how far that chain has
 * got. reconnect starts it: normally by binding the agent by intent action, or, when third-party
 * JSON data is set, by building clients from that JSON without an agent. onServiceConnected checks
 * the agent's package through AgentServiceHolder, asks the agent for its client list and hands it
 * to ClientConnectionManager to bind. A static flag and lock let other threads block in
 * waitForConnection until releaseWaiter runs or three seconds pass.
 */
package cn.norvavio.moffice.agent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.Toast;

import cn.norvavio.base.log.Log;
import cn.norvavio.moffice.client.OfficeServiceClient;
import cn.norvavio.moffice.define.VersionManager;
import cn.norvavio.moffice.util.IntentUtil;
import cn.norvavio.moffice.util.SecondryDevelopmentParam;
import cn.norvavio.moffice.util.entlog.KFileLogger;

import java.util.Arrays;

import org.json.JSONException;

class AgentConnectionManager implements ServiceConnection {
    private static final String TAG = "";

    Context context;
    AgentServiceHolder serviceHolder;
    ClientConnectionManager clientManager;
    private String agentClassName;

    /**
     * Limits the package-mismatch toast to one per instance.
     */
    private boolean toastShown = false;
    IConnectNofiy connectNotify;
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Static, so it is shared by all instances: set when an attempt starts, cleared by
     * releaseWaiter.
     */
    private static boolean connectPending;
    private static Object waitLock = new Object();

    public AgentConnectionManager(Context context, String agentClassName) {
        this.context = context;
        this.serviceHolder = new AgentServiceHolder();
        this.clientManager = new ClientConnectionManager(context);

        // Set here, so waitForConnection blocks from construction until release or timeout.
        connectPending = true;

        this.agentClassName = agentClassName;
    }

    /**
     * Uses the configured action unless it is null or "default"; otherwise it uses the
     * OfficeServiceAgent class name, which is swapped for a fixed action on newer versions.
     * Returns whether bindService accepted the request.
     */
    private boolean connectDefaultAgent() {
        KFileLogger.main("AgentConnectionManager.connectAgent()");

        Log.d(TAG, "connectAgent()");

        if (agentClassName != null && !agentClassName.equals("default")) {
            KFileLogger.main("AgentConnectionManager.connectAgent()  mAgentClassName:" + agentClassName);

            return connectAgentByName(agentClassName);
        }

        String agentName = OfficeServiceAgent.class.getName();
        if (VersionManager.instance().isNewAnyOfficeVersion()) {
            agentName = "";
        }

        KFileLogger.main("AgentConnectionManager.connectAgent() mAgentClassName初始为空，使用：" + agentName);

        return connectAgentByName(agentName);
    }

    /**
     * Runs after the agent is bound: loads the client list from it, binds each client, and
     * releases waiters if no client was added.
     */
    private void connectClients() {
        fetchClientList();

        clientManager.connectAll();
        if (!clientManager.hasClients()) {
            releaseWaiter();
        }
    }

    /**
     * Unbinds only when there is no third-party JSON data, the mode in which reconnect never binds
     * the agent; unbind errors are logged and ignored.
     */
    private void disconnectAgent2() {
        Log.d(TAG, "disconnectAgent()");
        KFileLogger.main("AgentConnectionManager.disconnectAgent()");

        if (!serviceHolder.hasThirdPackage()) {
            try {
                context.unbindService(this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The agent is non-null here, as the only caller runs after a successful bindAgent.
     */
    private void fetchClientList() {
        final boolean isNormal = (SecondryDevelopmentParam.thirdPackage == null)
                || ("default"
                .equals(SecondryDevelopmentParam.thirdPackage));

        KFileLogger.main("AgentConnectionManager.getClientList() isNormal:" + isNormal);
        // Normal mode without a valid account skips the remote query and uses a fixed client
        // string with expiry 0.
        if (isNormal && !isThirdPackageValid()) {
            Log.d(TAG, "the thirdPackageName is Invalid");

            KFileLogger.main("AgentConnectionManager.getClientList  the thirdPackageName is Invalid");

            addClients("", 0);

            return;
        }

        // One-element arrays serve as out-parameters of getClients; on RemoteException they keep
        // these defaults, which are still passed on.
        String[] clients_ret = new String[] { "" };
        int[] expire_ret = new int[] { 0 };
        try {
            serviceHolder.agent.isValidPackage(
                    SecondryDevelopmentParam.thirdPackage,
                    SecondryDevelopmentParam.checkPackage);

            serviceHolder.agent.getClients(clients_ret, expire_ret);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException : remote method can not available "
                    + e);
            KFileLogger
                    .main("AgentConnectionManager.getClientList  RemoteException : remote method can not available "
                            + e);
            e.printStackTrace();
        }

        KFileLogger.main("AgentConnectionManager.getClientList  clients_ret :"
                + Arrays.toString(clients_ret));
        KFileLogger.main("AgentConnectionManager.getClientList  expire_ret :"
                + Arrays.toString(expire_ret));

        addClients(clients_ret[0], expire_ret[0]);
    }

    /**
     * From fetchClientList the result hinges on the eSDK build flag and on svnUserName being
     * non-null and not "default".
     */
    private boolean isThirdPackageValid() {
        if ("".equals(SecondryDevelopmentParam.thirdPackage)) {
            return true;
        }

        if (!VersionManager.instance().isHuaweiEsdk()) {
            return false;
        }

        return (SecondryDevelopmentParam.svnUserName != null) &&
                !"default".equals(SecondryDevelopmentParam.svnUserName);
    }

    /**
     * notify wakes one waiting thread; clearing the flag lets later waitForConnection calls return
     * at once.
     */
    public static void releaseWaiter() {
        synchronized(waitLock) {
            waitLock.notify();
            connectPending = false;
        }
    }

    /**
     * Waits at most 3000 ms and only while a connection is pending; an interrupt ends the wait
     * silently, and nothing tells the caller whether the connection succeeded.
     */
    public static void waitForConnection() {
        synchronized(waitLock) {
            if (connectPending) {
                try {
                    waitLock.wait(3000);
                } catch (InterruptedException e) { }
            }
        }
    }

    /**
     * Clients copy the listener when they are created, so set it before clients are added.
     */
    public void setConnectNotify(IConnectNofiy connectNotify) {
        this.connectNotify = connectNotify;
        clientManager.setConnectNotify(connectNotify);
    }

    /**
     * After this most methods throw NullPointerException, so it must be the last call.
     */
    public void dispose() {
        context = null;

        if (serviceHolder != null) {
            serviceHolder.clearAgent();
            serviceHolder = null;
        }

        if (clientManager != null) {
            clientManager.release();
            clientManager = null;
        }
    }

    public OfficeServiceClient[] getClients() {
        return clientManager.getOfficeServiceClients();
    }

    public boolean isFullyConnected() {
        return (serviceHolder.isBound() || serviceHolder.hasThirdPackage()) &&
                clientManager.hasClients() &&
                clientManager.isAnyConnected();
    }

    /**
     * Unlike isFullyConnected, this is true with no clients; with clients, at least one must be
     * connected. E.g. agent bound and zero clients: true here, false there.
     */
    public boolean isAgentBound() {
        return (serviceHolder.isBound() || serviceHolder.hasThirdPackage()) &&
                (!clientManager.hasClients() || clientManager.isAnyConnected());
    }

    public boolean isReady() { // 是否已连接 且向各个服务注册客户端成功
        OfficeServiceClient[] clients = getClients();
        // Also needs an authorized client; clients[0] is whichever one the hash set yields first.
        return (serviceHolder.isBound() || serviceHolder.hasThirdPackage()) && clientManager.hasClients() && clientManager.isAnyConnected() && clients.length > 0 && clients[0] != null;
    }

    /**
     * Delivered on the main thread. A matching package binds the agent and its clients; a mismatch
     * warns once and releases waiters. Both paths broadcast state true.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "onServiceConnected(): " + name.toString());

        KFileLogger
                .main("AgentConnectionManager.onServiceConnected(ComponentName name, IBinder service)   name："
                        + name + ", service: " + service);

        if(serviceHolder.bindAgent(name, service)) {
            Toast.makeText(context,
                    "第三方应用service连接成功，package: " + name.getPackageName(),
                    Toast.LENGTH_LONG).show();

            KFileLogger.main("AgentConnectionManager.connectAgent  bindService 第三方应用service连接成功，package: " + name.getPackageName());

            connectClients();

            if (connectNotify != null) {
                connectNotify.onAgentConnected();
            }
        } else {
            showMismatchToast(name.getPackageName());
            releaseWaiter();
        }

        broadcastAgentState(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d(TAG, "onServiceDisconnected(): " + name.toString());
        KFileLogger
                .main("AgentConnectionManager.onServiceDisconnected(ComponentName name)   name："
                        + name);

        // The agent is cleared only for a matching package, but every client entry is dropped
        // without being unbound.
        serviceHolder.unbindAgent(name);
        clientManager.clearClients();
    }

    /**
     * With third-party JSON data, clients are built from it with expiry 1 when none exist, and the
     * result is always true. Otherwise the agent is bound only if isAgentBound is false, and the
     * bind result is returned; e.g. an already bound agent returns true at once.
     */
    public boolean reconnect(int timeout) {
        if (serviceHolder.hasThirdPackage()) {
            if (!clientManager.hasClients() && !clientManager.isAnyConnected()) {
                addClients(SecondryDevelopmentParam.json_data, 1);

                clientManager.connectAll();
                connectPending = true;
            }
            return true;
        } else if (!isAgentBound()) {
            connectPending = true;
            return connectDefaultAgent();
        }

        return true;
    }

    private void showMismatchToast(final String agentPackageName) {
        if (toastShown) {
            return;
        }
        toastShown = true;

        KFileLogger.main("AgentConnectionManager.onServiceConnectedToast  bindService 第三方应用service连接成功，但package包名不匹配，加解密功能将失效。\n打开wps第三方包名为 : "
                        + SecondryDevelopmentParam.thirdPackage + "" + agentPackageName);

        // Posted to the main looper so the toast shows on the UI thread whatever thread calls
        // this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,
                        "第三方应用service连接成功，但package包名不匹配，加解密功能将失效。\n打开wps第三方包名为 : "
                                + SecondryDevelopmentParam.thirdPackage + "" + agentPackageName,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    public void close() {
        disconnectAgent2();
        clientManager.disconnectAll();
    }

    /**
     * The argument is the intent action. Older versions with a third package configured target
     * that package directly; otherwise IntentUtil makes the intent explicit. An exception from
     * bindService counts as a failed bind.
     */
    private boolean connectAgentByName(String agentClassName) {
        Log.d(TAG, "connectAgent()");
        KFileLogger
                .main("AgentConnectionManager.connectAgent(String agentClassName)  agentClassName:"
                        + agentClassName);

        Intent intent = new Intent(agentClassName);
        if (!VersionManager.instance().isNewAnyOfficeVersion() && SecondryDevelopmentParam.hasThirdPackage()) {
            intent.setPackage(SecondryDevelopmentParam.thirdPackage);
            System.out.println("connectAgent: "
                    + SecondryDevelopmentParam.thirdPackage);
        } else {
            IntentUtil.convertToExplicit(context, intent, false);
        }

        Bundle bundle = new Bundle();
        bundle.putString("ThirdPackage",
                SecondryDevelopmentParam.thirdPackage);
        intent.putExtras(bundle);

        KFileLogger.intent("AgentConnectionManager.connectAgent", intent);

        boolean bound = false;
        try {
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
            Log.e(TAG, "Throwable", e);
            KFileLogger
                    .main("AgentConnectionManager.connectAgent  bindService err:"
                            + e.getMessage());
        }

        KFileLogger
                .main("AgentConnectionManager.connectAgent  bindService result:"
                        + bound);

        // The failure toast appears only when the intent names a package; state false is always
        // broadcast.
        if (!bound) {
            if (intent.getPackage() != null) {
                Toast.makeText(
                        context,
                        "连接第三方应用service失败, action: "
                                + agentClassName
                                + ", package: "
                                + intent.getPackage(),
                        Toast.LENGTH_LONG).show();
            }

            KFileLogger
                    .main("AgentConnectionManager.connectAgent  bindService 连接第三方应用service失败, action: "
                            + agentClassName
                            + ", package: "
                            + intent.getPackage());

            broadcastAgentState(false);
        }

        return bound;
    }

    /**
     * JSON errors are printed and dropped; entries parsed before the error stay registered.
     */
    private void addClients(String clients, int expire) {
        try {
            clientManager.addClients(clients, expire);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcast with a boolean AgentState extra; it needs the context, so it cannot run after
     * dispose.
     */
    private void broadcastAgentState(boolean state) {
        Intent intent = new Intent();
        intent.setAction("cn.norvavio.moffice.agent.connected");
        intent.putExtra("AgentState", state);

        context.sendBroadcast(intent);
    }
}
