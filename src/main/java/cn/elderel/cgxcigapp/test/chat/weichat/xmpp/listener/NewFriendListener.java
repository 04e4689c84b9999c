package cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.NewFriendMessage;

/**
 * Told of friend requests and answers (500 hello, 508 added, ...).
 */
public interface NewFriendListener {
    boolean onNewFriend(NewFriendMessage message);

    void onNewFriendSendStateChange(String messageId, NewFriendMessage message, int state);
}
