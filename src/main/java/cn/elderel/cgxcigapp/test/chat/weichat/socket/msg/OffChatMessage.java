package cn.elderel.cgxcigapp.test.chat.weichat.socket.msg;

/**
 * A chat message the server kept while this user was offline, handed over after sign-in.
 */
public class OffChatMessage extends ChatMessage {
}
