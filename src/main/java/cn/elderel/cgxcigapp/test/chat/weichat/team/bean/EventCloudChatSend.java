/*
 * Carries a chosen cloud-disk file and its team flag to subscribers. Building one already posts an
 * EventFinish on the default bus, so that goes out before the caller posts this event.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.bean;

import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudDiskFile;

import de.greenrobot.event.EventBus;

/**
 * Description:发送
 */

public class EventCloudChatSend {
    private CloudDiskFile cloudDiskFile;
    private int isTeam;

    public EventCloudChatSend(CloudDiskFile cloudDiskFile, int isTeam) {
        this.cloudDiskFile = cloudDiskFile;
        this.isTeam = isTeam;
        EventBus.getDefault().post(new EventFinish());
    }

    public CloudDiskFile getCloudDiskFile() {
        return cloudDiskFile;
    }

    public int getIsTeam() {
        return isTeam;
    }
}
