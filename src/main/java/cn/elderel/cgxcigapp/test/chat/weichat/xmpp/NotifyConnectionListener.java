/*
 * Callbacks that report connection state changes: connecting, connected, authenticated, closed,
 * and closed with an error message.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.xmpp;

public interface NotifyConnectionListener {
    // 通知已认证
    public void notifyAuthenticated();

    // 通知已连接
    public void notifyConnected();

    // 通知正在连接
    public void notifyConnecting();

    // 通知连接已关闭
    public void notifyConnectionClosed();

    // 通知连接已关闭,有错误
    public void notifyConnectionClosedOnError(String msg);
}
