package cn.elderel.cgxcigapp.test.chat.weichat.bean;

/**
 * Answer of FRIENDS_ATTENTION_ADD. type: 1 request sent, 2 added, 3 request sent again,
 * 4 already friends, 5 refused.
 */
public class AddAttentionResult {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
