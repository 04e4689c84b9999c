package cn.elderel.cgxcigapp.test.chat.weichat.bean;

/**
 * A group member @mentioned in the text being typed.
 */
public class AtBean {
    private String userId;
    private String nickName;

    public AtBean(String userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }
}
