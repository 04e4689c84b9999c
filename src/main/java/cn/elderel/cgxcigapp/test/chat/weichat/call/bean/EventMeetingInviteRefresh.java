/*
 * Empty marker type with no fields, so the class alone is the entire content of the event.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.bean;

public class EventMeetingInviteRefresh {
}
