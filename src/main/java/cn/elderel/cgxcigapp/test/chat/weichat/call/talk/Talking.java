/*
 * Holds one talk entry, a participant's name and user id with the request time, plus a talk length
 * that the constructor leaves at 0 until a caller assigns it.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.talk;

public class Talking {
    public String name;
    public String userId;
    public long requestTime;
    public long talkLength;

    public Talking(String name, String userId, long requestTime) {
        this.name = name;
        this.userId = userId;
        this.requestTime = requestTime;
    }

    @Override
    public String toString() {
        return "Talking{" +
                "name='" + name + '\'' +
                ", userId='" + userId + '\'' +
                ", requestTime=" + requestTime +
                ", talkLength=" + talkLength +
                '}';
    }
}
