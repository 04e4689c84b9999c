package cn.elderel.cgxcigapp.test.chat.weichat.bean;

/**
 * 隐私设置: the user's privacy switches as the server sends them with the login.
 */
public class PrivacySetting {
    // 1: others must be verified before they become friends
    private int friendsVerify;
    // 1: the account can sign in on several devices at once
    private int multipleDevices;

    public int getFriendsVerify() {
        return friendsVerify;
    }

    public void setFriendsVerify(int friendsVerify) {
        this.friendsVerify = friendsVerify;
    }

    public int getMultipleDevices() {
        return multipleDevices;
    }

    public void setMultipleDevices(int multipleDevices) {
        this.multipleDevices = multipleDevices;
    }
}
