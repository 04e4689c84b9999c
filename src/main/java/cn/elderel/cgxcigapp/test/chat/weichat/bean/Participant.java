package cn.elderel.cgxcigapp.test.chat.weichat.bean;

/**
 * A member of a Jitsi conference as its MEMBER_LIST event lists it. The app's user id is the
 * local part of the email the app puts in the token ("userId@example.com").
 */
public class Participant {
    private String id;
    private String name;
    private String email;
    private String avatarURL;
    private boolean local;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getUserId() {
        if (email == null || !email.contains("@")) {
            return null;
        }
        return email.substring(0, email.indexOf('@'));
    }

    @Override
    public String toString() {
        return "Participant{" + id + ", " + name + ", " + email + "}";
    }
}
