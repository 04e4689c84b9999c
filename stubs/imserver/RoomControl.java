// Stands in for the IM server's meeting and voice-room control (part of the IM server replacement,
// ImServer): the host's and managers' actions on a meeting's members and the notices they send.
package imserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The control of a meeting or voice room of ImServer (a meeting: its host userId, its members by
 * userId with silence, camera, type (1 host, 2 manager, 3/4 member), stateMicrophone (0 off,
 * 1 open, 2 asked for), disableSendMsg, exitTime (0 while in)). Each change is told to those in
 * the meeting through the message connection as the screens take it: 180 joined, 181 left or
 * removed (to: the one removed), 182 finished, 183 new host (content), 184 all muted (content 0)
 * or not (1), 185/187 one's microphone/camera (to, content), 186/188 asked to turn them on,
 * 191 manager (objectId: the user, content 1/0), 193/194 microphone granted/taken (objectId: the
 * user), 195 banned (to, content 1/0); the meeting system account "1101" sends the participants
 * of a reservation 189 (reserved) and 196 (cancelled) with the meeting as content.
 */
class RoomControl {
    /** The meeting system account whose messages MeetingMsgActivity lists. */
    static final String MEETING_ACCOUNT = "1101";

    private final ImServer im;
    private final List<JSONObject> reports = new ArrayList<>();

    RoomControl(ImServer im) {
        this.im = im;
    }

    JSONObject handle(String self, String path, JSONObject p, JSONObject m) {
        JSONObject members = m.getJSONObject("members");
        JSONObject me = in(m, self);
        boolean host = self.equals(m.getString("userId"));
        boolean manager = host || (me != null && me.getIntValue("type") == 2);
        String target = p.getString("toUserId") != null ? p.getString("toUserId")
                : p.getString("newUserId") != null ? p.getString("newUserId")
                : p.getString("kickUserId") != null ? p.getString("kickUserId")
                : p.getString("targetUserId") != null ? p.getString("targetUserId") : p.getString("userId");
        JSONObject u = target == null ? null : members.getJSONObject(target);
        String meetId = m.getString("meetId");
        switch (path) {
            case "TEAM_MEETING_CALL_OUT": {
                if (me == null || target == null || !im.userExists(target)) {
                    return ImServer.result(0, me == null ? "不在会议中" : "用户不存在: " + target, null);
                }
                if (!m.getJSONArray("userIds").contains(target)) {
                    m.getJSONArray("userIds").add(target);
                }
                if (u != null) {
                    JSONObject call = new JSONObject(true);
                    call.put("callTime", System.currentTimeMillis());
                    call.put("callFromId", self);
                    call.put("callFromName", im.nickName(self));
                    JSONArray calls = u.getJSONArray("callRecords");
                    if (calls == null) {
                        calls = new JSONArray();
                        u.put("callRecords", calls);
                    }
                    calls.add(call);
                }
                return ImServer.ok(null);
            }
            case "USER_REPORT": {
                JSONObject r = new JSONObject(true);
                r.put("userId", self);
                r.put("chatRoomId", meetId);
                r.put("reportType", p.getIntValue("reportType"));
                r.put("reason", p.getIntValue("reason"));
                r.put("time", System.currentTimeMillis());
                reports.add(r);
                return ImServer.ok(null);
            }
            case "TEAM_CHATROOM_BAN_LIST":
            case "TEAM_CHATROOM_REQUESTING_MICROPHONE": {
                if (!manager) {
                    return ImServer.result(0, "没有权限", null);
                }
                boolean bans = path.equals("TEAM_CHATROOM_BAN_LIST");
                List<JSONObject> list = new ArrayList<>();
                for (Object o : members.values()) {
                    JSONObject x = (JSONObject) o;
                    if (bans ? x.getIntValue("disableSendMsg") == 1
                            : x.getIntValue("stateMicrophone") == 2 && x.getLongValue("exitTime") == 0) {
                        list.add(x);
                    }
                }
                return ImServer.ok(ImServer.page(list, p));
            }
            case "TEAM_MEETING_ALL_MUTE": {
                if (!host || me == null) {
                    return ImServer.result(0, "只有主持人可以操作", null);
                }
                int value = p.getIntValue("allBanTalk");
                m.put("allBanTalk", value);
                if (value == 0) {
                    for (Object o : members.values()) {
                        if (o != me) {
                            ((JSONObject) o).put("silence", 0);
                        }
                    }
                }
                tellAll(m, self, 184, "", meetId, String.valueOf(value), null);
                return ImServer.ok(null);
            }
            case "TEAM_CHATROOM_MEMBER_DETAIL":
                return u == null ? ImServer.result(0, "不在聊天室中", null) : ImServer.ok(u);
            default:
        }
        // The rest act on someone in the meeting.
        if (me == null || u == null || u.getLongValue("exitTime") != 0) {
            return ImServer.result(0, me == null ? "不在会议中" : "对方不在会议中", null);
        }
        boolean onSelf = self.equals(target);
        switch (path) {
            case "TEAM_MEETING_MUTE": {
                boolean audio = p.containsKey("silence");
                int value = p.getIntValue(audio ? "silence" : "camera");
                if (!onSelf && !host) {
                    return ImServer.result(0, "只有主持人可以操作", null);
                }
                if (onSelf || value == 0) {
                    u.put(audio ? "silence" : "camera", value);
                    tellAll(m, self, audio ? 185 : 187, target, meetId, String.valueOf(value), null);
                } else {
                    // The host asks the member to turn them on; the member decides.
                    tell(target, self, audio ? 186 : 188, target, meetId, "1");
                }
                return ImServer.ok(null);
            }
            case "TEAM_CHATROOM_ASK_MICROPHONE": {
                if (!onSelf) {
                    return ImServer.result(0, "只能为自己申请", null);
                }
                if (u.getIntValue("disableSendMsg") == 1) {
                    return ImServer.result(0, "你已被禁言", null);
                }
                boolean open = p.getIntValue("stateMicrophone") == 1;
                u.put("stateMicrophone", !open ? 0 : host ? 1 : 2);
                u.put("setMicrophoneTime", System.currentTimeMillis());
                if (open && host) {
                    tellAll(m, self, 193, "", target, "1", null);
                }
                return ImServer.ok(null);
            }
            default:
        }
        if (!(path.equals("TEAM_CHATROOM_SET_MICROPHONE") || path.equals("TEAM_CHATROOM_BAN")
                || path.equals("TEAM_CHATROOM_MEETING_REMOVE_MEMBER") ? manager : host)) {
            return ImServer.result(0, "只有主持人可以操作", null);
        }
        switch (path) {
            case "TEAM_MEETING_CHANGE_HOST":
            case "TEAM_CHATROOM_MEETING_CHANGE_HOST": {
                me.put("type", 4);
                me.put("stateMicrophone", 0);
                u.put("type", 1);
                u.put("stateMicrophone", 1);
                m.put("userId", target);
                m.put("userName", im.nickName(target));
                tellAll(m, self, 183, "", meetId, target, null);
                return ImServer.ok(null);
            }
            case "TEAM_MEETING_REMOVE_MEMBER":
            case "TEAM_CHATROOM_MEETING_REMOVE_MEMBER": {
                if (target.equals(m.getString("userId"))) {
                    return ImServer.result(0, "不能移除主持人", null);
                }
                ImServer.exit(u);
                tellAll(m, self, 181, target, meetId, null, target);
                return ImServer.ok(null);
            }
            case "TEAM_CHATROOM_SET_MICROPHONE": {
                boolean open = p.getIntValue("stateMicrophone") == 1;
                u.put("stateMicrophone", open ? 1 : 0);
                u.put("setMicrophoneTime", System.currentTimeMillis());
                tellAll(m, self, open ? 193 : 194, "", target, open ? "1" : "0", null);
                return ImServer.ok(null);
            }
            case "TEAM_CHATROOM_SET_MANAGER": {
                boolean set = p.getIntValue("type") == 2;
                u.put("type", set ? 2 : 3);
                tellAll(m, self, 191, "", target, set ? "1" : "0", null);
                return ImServer.ok(null);
            }
            case "TEAM_CHATROOM_BAN": {
                boolean ban = p.getIntValue("disableSendMsg") == 1;
                if (ban && target.equals(m.getString("userId"))) {
                    return ImServer.result(0, "不能禁言主持人", null);
                }
                u.put("disableSendMsg", ban ? 1 : 0);
                if (ban) {
                    u.put("stateMicrophone", 0);
                }
                tellAll(m, self, 195, target, meetId, ban ? "1" : "0", null);
                return ImServer.ok(null);
            }
            default:
                return ImServer.result(0, "没有这个接口: " + path, null);
        }
    }

    /** The member of the meeting who is in it now, or null. */
    static JSONObject in(JSONObject m, String userId) {
        JSONObject u = m.getJSONObject("members").getJSONObject(userId);
        return u == null || u.getLongValue("exitTime") != 0 ? null : u;
    }

    /** Tells those in the meeting (and also, when not null, the one removed). */
    void tellAll(JSONObject m, String from, int type, String to, String objectId, String content, String also) {
        for (Object o : m.getJSONObject("members").values()) {
            String id = ((JSONObject) o).getString("userId");
            if (((JSONObject) o).getLongValue("exitTime") == 0 || id.equals(also)) {
                tell(id, from, type, to, objectId, content);
            }
        }
    }

    private void tell(String userId, String from, int type, String to, String objectId, String content) {
        im.msg.tell(userId, type, from, im.nickName(from), to, objectId, content, false);
    }

    /** The meeting system account's notice (189 reserved, 196 cancelled) to each participant but the host. */
    void notice(JSONObject m, int type, JSONObject meeting) {
        for (Object id : m.getJSONArray("userIds")) {
            if (!id.equals(m.getString("userId"))) {
                im.msg.tell((String) id, type, MEETING_ACCOUNT, "会议通知", (String) id, m.getString("meetId"),
                        meeting.toJSONString(), true);
            }
        }
    }
}
