package cn.elderel.cgxcigapp.test.chat.weichat.bean;

/**
 * A user of the OA platform (its user detail), keyed by the same id as the IM user.
 */
public class CloudOfficeUserBean {
    private String id;
    private String name;
    private String photo;
    private String mobile;
    private String email;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** The user's IM (chat) account, as the user detail carries it. */
    private Friend kuxin;

    public void setKuxin(Friend kuxin) {
        this.kuxin = kuxin;
    }

    /** The user's IM (chat) id. */
    public String getKuxinUserId() {
        return kuxin == null ? null : kuxin.getUserId();
    }
}
