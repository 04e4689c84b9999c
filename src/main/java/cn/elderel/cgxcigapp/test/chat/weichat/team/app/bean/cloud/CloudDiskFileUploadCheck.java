/*
 * Holds the server's verdict on whether another upload to the cloud disk is allowed and builds a
 * localized warning from the overflow amount. getOutsizeTip reads beyondSize, so its text only
 * means something after setBeyondSize has been filled.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;

/**
 * 是否可继续上传
 */
public class CloudDiskFileUploadCheck {
    private int isUpload;
    // 如果不能上传的情况下，有可能表明超出的空间容量
    private double beyondSize;

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public double getBeyondSize() {
        return beyondSize;
    }

    public void setBeyondSize(double beyondSize) {
        this.beyondSize = beyondSize;
    }

    public String getOutsizeTip() {
        // beyondSize is cast to long before it is formatted, so any fraction is dropped: 1536.7 is
        // formatted as 1536.
        return MyApplication.getContext().getString(R.string.team_cloud_out_tip, FileUtil.parserFileSize((long) beyondSize));
    }
}
