/*
 * Has the same shape as the audio event and carries enable and noEnableNeedDo for video. The
 * constructor sets both flags, and the setters can replace them later.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.bean;

public class EventMeetingVideoEnable {
    private boolean enable;
    private boolean noEnableNeedDo;

    public EventMeetingVideoEnable(boolean enable, boolean noEnableNeedDo) {
        this.enable = enable;
        this.noEnableNeedDo = noEnableNeedDo;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isNoEnableNeedDo() {
        return noEnableNeedDo;
    }

    public void setNoEnableNeedDo(boolean noEnableNeedDo) {
        this.noEnableNeedDo = noEnableNeedDo;
    }
}
