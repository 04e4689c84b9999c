package cn.elderel.cgxcigapp.test.chat.weichat.call;

/**
 * An invitation that has to wait until the app is in front; ChatModule runs it then.
 */
public class AudioOrVideoController {
    public static Runnable postInvite;
}
