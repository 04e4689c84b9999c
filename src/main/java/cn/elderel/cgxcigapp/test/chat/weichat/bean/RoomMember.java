package cn.elderel.cgxcigapp.test.chat.weichat.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * A member of one group, in that group's own table (RoomMemberDaoImpl). role: 1 owner, 2 manager,
 * 3 member.
 */
public class RoomMember {
    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    private String roomId;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String userName;
    @DatabaseField
    private int role;

    public String getUserId() {
        return userId;
    }

    public int getRole() {
        return role;
    }

    public boolean isGroupOwnerOrManager() {
        return role == 1 || role == 2;
    }
}
