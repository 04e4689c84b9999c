package cn.elderel.cgxcigapp.test.chat.weichat.view.photopicker;

/** Whether the picker takes one image or several. */
public enum SelectModel {
    SINGLE, MULTI
}
