package cn.elderel.cgxcigapp.test.chat.weichat.bean;

/**
 * One device the user is signed in on (DEVICE_LIST): its type, resource (its name on the
 * server), model, sign-in time (ms) and whether it is online (1).
 */
public class DeviceBean {
    private String deviceType;
    private String deviceResource;
    private String model;
    private long loginTime;
    private int online;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceResource() {
        return deviceResource;
    }

    public void setDeviceResource(String deviceResource) {
        this.deviceResource = deviceResource;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
