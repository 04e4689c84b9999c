package cn.elderel.cgxcigapp.test.chat.weichat.bean.event;

import java.io.File;

/** A video picked from the device, to be compressed and sent. */
public class MessageLocalVideoFile {
    public final File file;

    public MessageLocalVideoFile(File file) {
        this.file = file;
    }
}
