/*
 * An empty event posted while an EventCloudChatSend is being constructed.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.bean;

public class EventFinish {
}
