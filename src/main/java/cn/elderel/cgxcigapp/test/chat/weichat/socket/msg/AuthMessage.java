package cn.elderel.cgxcigapp.test.chat.weichat.socket.msg;

/**
 * Signs the connection in: messageHead.from the user, token the access token of the HTTP login.
 */
public class AuthMessage extends AbstractMessage {
    public String token;
    public String resource = "android";
}
