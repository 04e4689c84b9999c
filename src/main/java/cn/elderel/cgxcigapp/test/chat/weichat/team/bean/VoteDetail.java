/*
 * Mutable holder for a vote and its options, with one nested ItemVote per option; both are plain
 * getter and setter pairs with no logic. ItemVote is a static nested class, so it can be built
 * without an enclosing VoteDetail. Flags such as publicResult and haveVote are ints rather than
 * booleans.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 投票详情：发起人、标题、单选/多选 (type 0/1)、是否公开结果、截止时间 (-1 不截止)、各选项及投票人
 */
public class VoteDetail {
    private String id;
    private String groupId;
    private String userId;
    private String nickname;
    private String title;
    private int type;
    /**
     * An int, not a boolean, and this class gives no meaning to any value. Check what callers
     * compare it with before changing the type.
     */
    private int publicResult;
    private long createTime;
    /**
     * Compare with -1 before treating this as a time, since -1 means no deadline.
     */
    private long endTime;
    private int totalCount;
    private int haveVote;
    /**
     * Null until set; nothing here defaults it to an empty list.
     */
    private List<ItemVote> voteItemList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPublicResult() {
        return publicResult;
    }

    public void setPublicResult(int publicResult) {
        this.publicResult = publicResult;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getHaveVote() {
        return haveVote;
    }

    public void setHaveVote(int haveVote) {
        this.haveVote = haveVote;
    }

    public List<ItemVote> getVoteItemList() {
        return voteItemList;
    }

    public void setVoteItemList(List<ItemVote> voteItemList) {
        this.voteItemList = voteItemList;
    }

    /**
     * 一个选项：投了它的用户 id 及其昵称（逗号分隔），当前用户是否投了它，界面上是否勾选
     */
    public static class ItemVote {
        /**
         * The accessors get_id and set_id keep the underscore, so the bean property is _id;
         * renaming them changes that name.
         */
        private String _id;
        private String name;
        private int haveVote;
        /**
         * Voter ids as a list, while userNameList holds names as one comma-separated string. These
         * are separate fields, and nothing here keeps them in step.
         */
        private List<String> userList;
        private String userNameList;
        /**
         * fastjson neither writes nor reads this field, so it survives no round trip. A parsed
         * option always starts unchecked, and the flag is never sent.
         */
        @JSONField(serialize = false, deserialize = false)
        private boolean checked;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getHaveVote() {
            return haveVote;
        }

        public void setHaveVote(int haveVote) {
            this.haveVote = haveVote;
        }

        public List<String> getUserList() {
            return userList;
        }

        public void setUserList(List<String> userList) {
            this.userList = userList;
        }

        public String getUserNameList() {
            return userNameList;
        }

        public void setUserNameList(String userNameList) {
            this.userNameList = userNameList;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
