/*
 * An empty event that carries no data; subscribers react to its type alone.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.bean;

public class EventCloudRecoverListRefresh {
}
