package cn.elderel.cgxcigapp.test.chat.weichat.socket.msg;

/**
 * The answer to AuthMessage: status 1 signed in, else the server's code (token expired or
 * invalid) and why.
 */
public class AuthRespMessage extends AbstractMessage {
    public int status;
    public String resultMsg;
}
