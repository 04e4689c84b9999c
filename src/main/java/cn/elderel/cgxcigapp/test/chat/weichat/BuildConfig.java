package cn.elderel.cgxcigapp.test.chat.weichat;

/** Build switches of the chat plug-in. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
