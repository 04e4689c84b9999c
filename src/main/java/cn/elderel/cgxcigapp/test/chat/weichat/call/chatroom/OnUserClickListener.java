/*
 * Callback for reacting to a tap on a chatroom user.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomUser;

public interface OnUserClickListener {
    void onUserClick(ChatroomUser user);
}
