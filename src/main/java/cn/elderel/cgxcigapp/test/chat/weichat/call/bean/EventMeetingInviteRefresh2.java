/*
 * Another empty marker type with no fields, told apart from EventMeetingInviteRefresh only by its
 * class.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.bean;

public class EventMeetingInviteRefresh2 {
}
