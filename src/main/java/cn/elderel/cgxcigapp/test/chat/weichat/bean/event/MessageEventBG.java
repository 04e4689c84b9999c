package cn.elderel.cgxcigapp.test.chat.weichat.bean.event;

/**
 * Posted when the app goes to the foreground (flag true) or the background.
 */
public class MessageEventBG {
    public final boolean flag;
    public final boolean isCloseError;

    public MessageEventBG(boolean flag, boolean isCloseError) {
        this.flag = flag;
        this.isCloseError = isCloseError;
    }
}
