package cn.elderel.cgxcigapp.test.chat.weichat.call;

/**
 * The state of the one call this app can be in: whether in a call, with whom, whether the call
 * screen floats, and when the last incoming call was sent.
 */
public class JitsistateMachine {
    public static boolean isInCalling;
    public static String callingOpposite = "";
    public static boolean isFloating;
    public static long lastTimeInComingCall;
    public static JitsistateBean jitsistateBean;

    /** The call is over. */
    public static void reset() {
        isInCalling = false;
        callingOpposite = "";
        isFloating = false;
        jitsistateBean = null;
    }
}
