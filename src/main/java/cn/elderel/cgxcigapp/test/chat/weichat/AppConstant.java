package cn.elderel.cgxcigapp.test.chat.weichat;

/** Fixed ids of the chat plug-in. */
public class AppConstant {
    /** The conversation a cloud-disk file is sent from: "10010" for every cloud (isTeam) type. */
    public static String getCloudInstantId(int type) {
        return "10010";
    }
}
