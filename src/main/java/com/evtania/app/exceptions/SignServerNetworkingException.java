/*
 * Unchecked exception for data and network errors while reading sign-server resources; each
 * constructor fills either the error code or the server, never both.
 */
package com.evtania.app.exceptions;

/**
 * 读取签名服务器数据资源时的数据和网络异常
 */
public class SignServerNetworkingException extends RuntimeException {
    /**
     * 错误代码
     */
    private int code;
    /**
     * 签名服务器地址
     */
    private String signServer;

    /**
     * Here signServer stays null, while the other constructors leave code at 0.
     */
    public SignServerNetworkingException(String message, int errorCode) {
        super(message);
        code = errorCode;
    }

    public SignServerNetworkingException(String signServer) {
        super();
        this.signServer = signServer;
    }

    public SignServerNetworkingException(Throwable cause, String signServer) {
        super(cause);
        this.signServer = signServer;
    }
}
