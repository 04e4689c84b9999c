/*
 * Adds chatroom flags to a meeting participant. The flags are stored as integer codes, and boolean
 * methods read and write those codes. The boolean setters and the raw int setters write the same
 * fields, so each side sees the other's changes.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.bean;

public class ChatroomUser extends MeetingRecord.User {
    private int disableSendMsg;

    private long setMicrophoneTime;
    private int stateMicrophone;


    private int type;

    public long getSetMicrophoneTime() {
        return setMicrophoneTime;
    }

    public void setSetMicrophoneTime(long setMicrophoneTime) {
        this.setMicrophoneTime = setMicrophoneTime;
    }

    /**
     * Only the code 1 counts as banned, and any other stored value reads as not banned.
     */
    public boolean isBanned() {
        return disableSendMsg == 1;
    }

    public void setBanned(boolean banned) {
        this.disableSendMsg = banned ? 1 : 0;
    }

    public boolean isManager() {
        return type == 2;
    }

    /**
     * Clearing the flag writes 3, not 0, so after setManager(false) getType returns 3. isManager
     * is true only for 2.
     */
    public void setManager(boolean manager) {
        this.type = manager ? 2 : 3;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Two microphone codes are recognised here, 2 for this check and 1 for isOpenMicrophone. Any
     * other value makes both checks false.
     */
    public boolean isRequestingMicrophone() {
        return stateMicrophone == 2;
    }

    public boolean isOpenMicrophone() {
        return stateMicrophone == 1;
    }

    public int getStateMicrophone() {
        return stateMicrophone;
    }

    public void setStateMicrophone(int stateMicrophone) {
        this.stateMicrophone = stateMicrophone;
    }

    public int getDisableSendMsg() {
        return disableSendMsg;
    }

    public void setDisableSendMsg(int disableSendMsg) {
        this.disableSendMsg = disableSendMsg;
    }

}
