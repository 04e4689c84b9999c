package cn.elderel.cgxcigapp.test.chat.weichat.bean;

/**
 * Answer of an automatic login with a stored token.
 */
public class LoginAuto {
    private Settings settings;

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public static class Settings extends PrivacySetting {
    }
}
