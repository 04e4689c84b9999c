package cn.elderel.cgxcigapp.test.chat.weichat.call;

/**
 * What the running call screen was started with, so it can be brought back.
 */
public class JitsistateBean {
    public final int callType;
    public final String roomId;
    public final boolean answer;
    public final String json;

    public JitsistateBean(int callType, String roomId, boolean answer, String json) {
        this.callType = callType;
        this.roomId = roomId;
        this.answer = answer;
        this.json = json;
    }
}
