package cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener;

/**
 * Told of changes of the groups the user is in.
 */
public interface MucListener {
    void onDeleteMucRoom(String roomJid);

    void onMyBeDelete(String roomJid);

    void onMyLeft(String roomJid);

    void onMyVoiceBanned(String roomJid, int time);

    void onNickNameChange(String roomJid, String fromUserId, String nickName);
}
