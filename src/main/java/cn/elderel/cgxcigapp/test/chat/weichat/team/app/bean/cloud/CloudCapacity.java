package cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud;

/**
 * How much of a cloud disk is used, in bytes.
 */
public class CloudCapacity {
    private long usedCapacity;
    private long capacity;

    public long getUsedCapacity() {
        return usedCapacity;
    }

    public void setUsedCapacity(long usedCapacity) {
        this.usedCapacity = usedCapacity;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }
}
