/*
 * Models one meeting record with its participants and minutes, and several getters derive views
 * instead of returning raw fields. The participant list feeds three views: answered users, users
 * still present (exit time zero), and the current user's own answer status, which is looked up
 * through CoreManager. userNameList holds a JSON array string that the participant methods parse
 * with fastjson on every call. Each nested User keeps a time map, which getTimes extends with
 * invite records and getItemList turns into sorted display items.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.bean;

import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Appendix;
import cn.elderel.cgxcigapp.test.chat.weichat.call.adapter.MeetingTimeRecordAdapter;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MeetingRecord {

    private String meetId;
    private String title;
    private int type;

    /**
     * This field is boxed so that a missing value stays null, and isAllBanTalk reads null as
     * false.
     */
    private Integer allBanTalk;

    private String userId;

    private String userName;

    private long createTime;
    private long endTime;
    private long totalTime;
    private long startTime;//开始时间
    private long endTime2;//结束时间

    private String roomId;
    private List<User> userList;
    private List<String> userIds;//userId集合
    private String userNameList;//参与人员名称列表
    private List<Appendix> files;// 文件列表


    private boolean isCall;


    //会议纪要
    private String detail;// 会议内容
    private String minutesFront;// 摘要元素顺序


    public String getMeetId() {
        return meetId;
    }

    public void setMeetId(String meetId) {
        this.meetId = meetId;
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

    /**
     * Maps the stored type to another code: 2 gives 3, 3 gives 6, 4 gives 9, and every other
     * value, including 0 and 1, gives 4.
     */
    public int getRealType(){
        if (type == 2) {
            return 3;
        } else if (type == 3) {
            return 6;
        } else if (type == 4) {
            return 9;
        } else {
            return 4;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Returns a new list with only the users whose answer is above zero, so an answer of 0 or a
     * negative one leaves the user out. A null or empty stored list gives an empty list, never
     * null. Changes to the result do not reach the record.
     */
    public List<User> getUserList() {
        List<User> users = new ArrayList<>();
        if (userList != null && !userList.isEmpty()) {
            for (User u: userList) {
                if (u.getAnswer() > 0) {//如果检索不到应答数据，不显示这一条
                    users.add(u);
                }
            }
            return users;
        }
        return users;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    /**
     * Unlike getUserList, this returns the stored list itself without filtering, and it may return
     * null if no list was set.
     */
    public List<User> getAllUserList() {
        return userList;
    }

    /**
     * Users count as online while exitTime is 0. A null or empty list yields the shared immutable
     * Collections.emptyList(), so callers must not add to the result.
     */
    public List<User> getOnlineUserList(){
        if (userList != null && !userList.isEmpty()) {
            return userList.stream()
                    .filter(u -> u.getExitTime() == 0)
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * The first entry whose id matches the current user decides the result, and an answer of 0
     * means true. For example, if the own entry has answer 1, the result is false even when the
     * isCall field is true. Each comparison fetches the current user again through
     * CoreManager.requireSelf.
     */
    public boolean isCall() {
        // 先遍历userList，查找自己的应答状态
        if (userList != null && userList.size() > 0) {
            for (User user : userList) {
                if (TextUtils.equals(user.getUserId(), CoreManager.requireSelf(MyApplication.getContext()).getUserId())) {
                    return user.getAnswer() == 0;
                }
            }
        }
        // userList中找不到自己时使用isCall字段
        return isCall;
    }

    public void setCall(boolean call) {
        isCall = call;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime2() {
        return endTime2;
    }

    public void setEndTime2(long endTime2) {
        this.endTime2 = endTime2;
    }

    /**
     * Replaces a null list with a new empty one and stores it, so every caller that adds to the
     * result writes into the same stored list.
     */
    public List<Appendix> getFiles() {
        if (files == null) {
            files = new ArrayList<>();
        }
        return files;
    }

    public void setFiles(List<Appendix> files) {
        this.files = files;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * A null field yields a fresh empty list on each call, and that list is not stored, so items
     * added to it are lost. Once a list is set, the stored list itself is returned.
     */
    public List<String> getUserIds() {
        return userIds == null ? new ArrayList<>() : userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public String getMinutesFront() {
        return minutesFront;
    }

    public void setMinutesFront(String minutesFront) {
        this.minutesFront = minutesFront;
    }

    /**
     * Splits on commas, skips empty pieces and parses the rest in order. For example, "3,1,,2"
     * gives [3, 1, 2]. A piece that is not a plain integer, such as " 2", makes Integer.parseInt
     * throw NumberFormatException.
     */
    public List<Integer> getMinutesFrontList() {
        List<Integer> list = new ArrayList<>();
        if (TextUtils.isEmpty(minutesFront)) {
            return list;
        }
        for (String s: TextUtils.split(minutesFront, ",")) {
            if (!TextUtils.isEmpty(s)) {
                list.add(Integer.parseInt(s));
            }
        }
        return list;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNameList() {
        return userNameList;
    }

    public void setUserNameList(String userNameList) {
        this.userNameList = userNameList;
    }

    /**
     * Shows at most the first two names: a single name as it is, otherwise the first and second
     * joined by 、. For example, ["A","B","C"] gives "A、B". A null or empty string is returned
     * unchanged, and an empty JSON array gives "".
     */
    public String getParticipantName() {
        if (TextUtils.isEmpty(this.userNameList)) {
            return this.userNameList;
        }
        List<String> temp = JSON.parseArray(this.userNameList, String.class);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < temp.size(); i++) {
            if (temp.size() == 1) {
                sb.append(temp.get(i));
            } else {
                if (i <= 1) {
                    sb.append(temp.get(i)).append(i == 0 ? "、" : "");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Parses the JSON array again on every call and counts its names. A null or empty string
     * counts as 0.
     */
    public int getParticipantCount() {
        if (TextUtils.isEmpty(this.userNameList)) {
            return 0;
        }
        List<String> temp = JSON.parseArray(this.userNameList, String.class);
        return temp.size();
    }

    /**
     * True only when allBanTalk is exactly 0. Null, 1 or any other value gives false.
     */
    public boolean isAllBanTalk() {
        return allBanTalk != null && allBanTalk == 0;
    }

    public Integer getAllBanTalk() {
        return allBanTalk;
    }

    public void setAllBanTalk(Integer allBanTalk) {
        this.allBanTalk = allBanTalk;
    }

    /**
     * Holds one participant's state. exitTime 0 is what getOnlineUserList reads as still present,
     * and answer drives both getUserList and isCall.
     */
    public static class User {
        private String userId;// 用户id
        private String userName;// 用户名称
        private int silence;// 静音标志
        private int camera;// 摄像头标志
        private long joinTime;// 入会时间
        private long exitTime;// 退出时间
        private long totalTime;// 在会时间
        private int answer;// 是否应答

        //会议纪要数据分割
        private Map<Long, Integer> times;

        //邀请
        private List<CallRecord> callRecords;


        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getSilence() {
            return silence;
        }

        public void setSilence(int silence) {
            this.silence = silence;
        }

        public int getCamera() {
            return camera;
        }

        public void setCamera(int camera) {
            this.camera = camera;
        }

        public long getJoinTime() {
            return joinTime;
        }

        public void setJoinTime(long joinTime) {
            this.joinTime = joinTime;
        }

        public long getExitTime() {
            return exitTime;
        }

        public void setExitTime(long exitTime) {
            this.exitTime = exitTime;
        }

        public long getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(long totalTime) {
            this.totalTime = totalTime;
        }

        public int getAnswer() {
            return answer;
        }

        public void setAnswer(int answer) {
            this.answer = answer;
        }

        /**
         * Creates the map on first use and keeps it. Every call then writes each invite's call
         * time with value 2 into that same stored map. Because put overwrites, an entry at the
         * same time as an invite ends up as 2, and a map passed to setTimes is changed in place.
         */
        public Map<Long, Integer> getTimes() {
            if (times == null) {
                times = new HashMap<>();
            }

            // 将邀请记录插入进去
            if (getCallRecords().size() > 0) {
                for (CallRecord c : callRecords) {
                    times.put(c.getCallTime(), 2);
                }
            }
            return times;
        }

        public void setTimes(Map<Long, Integer> times) {
            this.times = times;
        }

        /**
         * Builds one adapter item per time-map entry, holding the user name, the time key and its
         * value. The items are sorted newest first because o2 is compared before o1, so times 100
         * and 300 come out as 300, then 100. Since the map comes from getTimes, invite entries are
         * merged in before sorting.
         */
        public List<MeetingTimeRecordAdapter.Item> getItemList() {
            List<MeetingTimeRecordAdapter.Item> list = getTimes().entrySet().stream()
                    .map(entry -> {
                        MeetingTimeRecordAdapter.Item item = new MeetingTimeRecordAdapter.Item(userName, entry.getKey(), entry.getValue());
                        return item;
                    })
                    .sorted((o1, o2) -> Long.compare(o2.getTime(), o1.getTime()))
                    .collect(Collectors.toList());
            return list;
        }

        /**
         * Creates and stores an empty list on first use, so the list returned here and the field
         * are the same object afterwards.
         */
        public List<CallRecord> getCallRecords() {
            if (callRecords == null) {
                callRecords = new ArrayList<>();
            }
            return callRecords;
        }

        public void setCallRecords(List<CallRecord> callRecords) {
            this.callRecords = callRecords;
        }

        public static class CallRecord {
            private long callTime;
            private String callFromId;
            private String callFromName;

            public long getCallTime() {
                return callTime;
            }

            public void setCallTime(long callTime) {
                this.callTime = callTime;
            }

            public String getCallFromId() {
                return callFromId;
            }

            public void setCallFromId(String callFromId) {
                this.callFromId = callFromId;
            }

            public String getCallFromName() {
                return callFromName;
            }

            public void setCallFromName(String callFromName) {
                this.callFromName = callFromName;
            }
        }
    }
}
