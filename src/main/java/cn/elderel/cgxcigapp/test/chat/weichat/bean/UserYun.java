package cn.elderel.cgxcigapp.test.chat.weichat.bean;

/**
 * The OA platform's user as the uni-app page saves it (saveUserInfo); token is its "Basic"
 * credential.
 */
public class UserYun {
    private String id;
    private String loginName;
    private String name;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
