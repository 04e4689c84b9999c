package cn.elderel.cgxcigapp.test.chat.weichat.bean.event;

/**
 * The selection of My downloads changed; every tab redraws.
 */
public class EventDownloadSelectRefresh {
}
