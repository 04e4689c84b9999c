/*
 * An empty event posted after an upload is cancelled and removed from the shared upload map.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.bean;

public class EventCloudUploadNumRefresh {
}
