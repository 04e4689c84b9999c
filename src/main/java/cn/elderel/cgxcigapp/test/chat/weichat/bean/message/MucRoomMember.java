package cn.elderel.cgxcigapp.test.chat.weichat.bean.message;

/** A member of a group (room) as the server's member list gives it. */
public class MucRoomMember {
    private String userId;
    private String nickName;
    private int role;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
