package cn.elderel.cgxcigapp.test.chat.weichat;

/**
 * Fixed ids of the app's own conversations.
 */
public class AppConstant {
    /** The conversation a cloud-disk file is forwarded from, by the disk's type (e.g. 1 personal, 2 company). */
    public static String getCloudInstantId(int type) {
        return "10030" + type;
    }
}
