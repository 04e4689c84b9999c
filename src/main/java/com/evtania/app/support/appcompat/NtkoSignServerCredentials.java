/*
 * Holds one stored sign-server login as an immutable record: every field is final, is set once by
 * the constructor and is read only through getters.
 */
package com.evtania.app.support.appcompat;

/**
 * A sign-server session: who logged in to which server and the token the server gave, as kept in
 * table mosdk_ntko_sign_server_credentials.
 */
public class NtkoSignServerCredentials {

    private final int id;
    private final String login;
    private final String userName;
    private final String token;
    private final String serverId;
    private final String serverName;
    private final String serverUrl;
    private final String lastModified;

    /**
     * No argument is checked, so null strings pass straight through to the getters.
     */
    public NtkoSignServerCredentials(int id, String login, String userName, String token, String serverId,
                                     String serverName, String serverUrl, String lastModified) {
        this.id = id;
        this.login = login;
        this.userName = userName;
        this.token = token;
        this.serverId = serverId;
        this.serverName = serverName;
        this.serverUrl = serverUrl;
        this.lastModified = lastModified;
    }

    public int getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns the token as it was stored; this class does nothing to check whether it is still
     * accepted.
     */
    public String getToken() {
        return token;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * The time of the last change is kept as the string it was given and is not parsed, so any
     * comparison or formatting is left to the caller.
     */
    public String getLastModified() {
        return lastModified;
    }
}
