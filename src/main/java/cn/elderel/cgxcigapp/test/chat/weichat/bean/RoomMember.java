package cn.elderel.cgxcigapp.test.chat.weichat.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * A member of one group, in that group's own table (RoomMemberDaoImpl).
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
}
