/*
 * Plain data holder for the sign-in details the uni-app page passes in, with getters and setters
 * only and no checks on any value.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean;

/**
 * What the uni-app page hands to ChatModule.login after its own sign-in.
 */
public class LoginInfo {
    private String userId;
    private String nickName;
    private String myInviteCode;
    private String accessToken;
    private String loginKey;
    private String payPassword;
    /**
     * An int flag that is 0 when the page leaves it out.
     */
    private int realNameCertified;
    /**
     * Reuses LoginAuto.Settings, so it carries the PrivacySetting switches; null when the page
     * sends none.
     */
    private LoginAuto.Settings settings;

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

    public String getMyInviteCode() {
        return myInviteCode;
    }

    public void setMyInviteCode(String myInviteCode) {
        this.myInviteCode = myInviteCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Held as given; nothing here validates it.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public int getRealNameCertified() {
        return realNameCertified;
    }

    public void setRealNameCertified(int realNameCertified) {
        this.realNameCertified = realNameCertified;
    }

    /**
     * Can return null, so read a switch only after a null check.
     */
    public LoginAuto.Settings getSettings() {
        return settings;
    }

    public void setSettings(LoginAuto.Settings settings) {
        this.settings = settings;
    }
}
