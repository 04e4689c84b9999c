/*
 * Plain mutable record of one cloud-disk entry. Each field has a getter and setter with no checks
 * or logic, so its value is whatever was last set, starting at null, zero or false.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud;

/**
 * A file or folder of the cloud disk: its name, size in bytes and where it is served; category 1
 * folder, 2 file, 3 team folder; who made it and who last changed it (times in milliseconds);
 * checked marks it in a multi-selection on this device.
 */
public class CloudDiskFile {
    private String name;
    /**
     * A long, so sizes over 2 GB fit without overflow.
     */
    private long size;
    private String fullUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    /**
     * Neither id is checked for null or emptiness here.
     */
    private String id;
    /**
     * The accessors are spelled getpId and setpId. Under JavaBeans naming that gives the property
     * name pId, and renaming them to getPId would change it.
     */
    private String pId;
    private int category;
    private int staffType;
    /**
     * The field is isManager, but its accessors are isManager and setManager, so bean tools see a
     * property named manager.
     */
    private boolean isManager;
    private String creatorId;
    private String creatorName;
    private long uploadTime;
    private long operateTime;
    private String operateUserName;
    private String fileLocation;
    /**
     * Only holds the selection mark. Nothing in this class resets it, so a reused instance keeps
     * its old mark.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getStaffType() {
        return staffType;
    }

    public void setStaffType(int staffType) {
        this.staffType = staffType;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean isManager) {
        this.isManager = isManager;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public String getOperateUserName() {
        return operateUserName;
    }

    public void setOperateUserName(String operateUserName) {
        this.operateUserName = operateUserName;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
