package cn.elderel.cgxcigapp.test.chat.weichat.call;

/**
 * The message connection was lost during a call.
 */
public class MessageConnectionFailed {
}
