/*
 * Connects the chat's local database and IM server to the uni-app home page. Each request reads or
 * updates FriendDao rows for the signed-in owner, then pushes the resulting JSON through a
 * callback stored on ChatModule, using invokeAndKeepAlive so that callback can fire again.
 * downloadFriends and downloadRooms sync the server's lists into the DB, then run a follow-up that
 * sends the list even when the request failed, so the page still gets the local rows. Edits such
 * as pinning, marking read or removing a conversation end in getMessageList, which resends the
 * list and the total unread count. One process-wide receiver from initReceiver does the same for
 * every message-UI update broadcast. A null callback is skipped, so results produced before the
 * page registers one are dropped.
 */
package cn.elderel.cgxcigapp.test.chat.weichat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.CloudOfficeUserBean;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.MucRoom;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.NewFriendMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.broadcast.MsgBroadcast;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.NewFriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.plugin.ChatModule;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * What the uni-app home page shows of the chat: the message list and unread count, friends,
 * groups, a user's IM info; answers go to ChatModule's stored callbacks. Lists come from the
 * local DB, which downloadUserFriend fills from the server.
 */
public class ChatUtil {
    /** OA platform profiles of IM users, by user id (CloudFriendInfoUtil fills it). */
    public static Map<String, CloudOfficeUserBean> mapUser = new ConcurrentHashMap<>();

    /**
     * Static, so one receiver serves the whole process however many ChatUtil instances exist;
     * non-null means it is already registered.
     */
    private static BroadcastReceiver msgReceiver;

    private final Context mContext;

    public ChatUtil(Context ctx) {
        mContext = ctx;
    }

    /**
     * Read at each call rather than cached, so it follows the currently signed-in user.
     */
    private String ownerId() {
        return CoreManager.requireSelf(mContext).getUserId();
    }

    /** Sends the message list again whenever a screen or the connection says it changed. */
    public void initReceiver(Context ctx) {
        // The check and the assignment sit under the class lock, so two callers cannot both create
        // and register a receiver.
        synchronized (ChatUtil.class) {
            if (msgReceiver != null) {
                return;
            }
            msgReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver keeps the ctx of the first initReceiver call and rebuilds the
                    // list from the DB on every broadcast.
                    getMessageList(ctx);
                }
            };
        }
        IntentFilter filter = new IntentFilter(MsgBroadcast.ACTION_MSG_UI_UPDATE);
        // From API 33 the export flag can be given; RECEIVER_NOT_EXPORTED keeps other apps'
        // broadcasts out.
        if (Build.VERSION.SDK_INT >= 33) {
            // Registering on the application context lets the receiver outlive whichever screen
            // asked for it.
            ctx.getApplicationContext().registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.getApplicationContext().registerReceiver(msgReceiver, filter);
        }
    }

    /** Friends, groups and friend requests from the server into the local DB. */
    public void downloadUserFriend(Context ctx) {
        // The three requests run side by side, so the friend list and the group list are each sent
        // when their own answer arrives, in no fixed order.
        downloadFriends(this::sendFriendList);
        downloadRooms(this::sendGroupList);
        downloadNewFriends();
    }

    public void getMessageList(Context ctx) {
        String ownerId = ownerId();
        List<Friend> list = FriendDao.getInstance().getNearlyFriendMsg(ownerId);
        if (ChatModule.callbackMessageList != null) {
            ChatModule.callbackMessageList.invokeAndKeepAlive(toJson(list));
        }
        if (ChatModule.callbackMessageUnreadCount != null) {
            // The total goes through its own callback, so a page that only listens for the badge
            // still gets it.
            ChatModule.callbackMessageUnreadCount.invokeAndKeepAlive(FriendDao.getInstance().getMsgUnReadNumTotal(ownerId));
        }
    }

    public void getFriendList(Context ctx) {
        downloadFriends(this::sendFriendList);
    }

    public void getGroupList() {
        downloadRooms(this::sendGroupList);
    }

    /** The IM profile of ChatModule.userIdKuxin and whether the user is a friend. */
    public void getKuxinInfo() {
        // Read once, so the answer describes the user who was asked about even if userIdKuxin
        // changes before the response arrives.
        String userId = ChatModule.userIdKuxin;
        HttpUtils.get().url(CoreManager.requireConfig(mContext).USER_GET_URL)
                .params("userId", userId)
                .build()
                .execute(new BaseCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // On a failed lookup or empty data the object starts empty, so the page
                        // still gets userId and isFriend.
                        JSONObject info = result.getResultCode() == 1 && result.getData() != null
                                ? (JSONObject) JSON.toJSON(result.getData()) : new JSONObject();
                        info.put("userId", userId);
                        // Only failed lookups carry resultMsg.
                        if (result.getResultCode() != 1) {
                            info.put("resultMsg", result.getResultMsg());
                        }
                        // Friendship comes from the local row, not from the server, with the owner
                        // read when the answer arrives.
                        Friend friend = FriendDao.getInstance().getFriend(ownerId(), userId);
                        // A missing row, or a row with any status other than STATUS_FRIEND, gives
                        // false.
                        info.put("isFriend", friend != null && friend.getStatus() == Friend.STATUS_FRIEND);
                        if (ChatModule.callGetKuxinInfo != null) {
                            ChatModule.callGetKuxinInfo.invokeAndKeepAlive(info);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Reporter.post("获取用户信息失败", e);
                    }
                });
    }

    public void cleanUnRead() {
        // Clears the unread state of the owner's conversations, then resends the list so the badge
        // shows the DB's new total.
        FriendDao.getInstance().markAllUserMessageRead(ownerId());
        getMessageList(mContext);
    }

    /** Pins the conversation to the top of the message list, or unpins it. */
    public void updateTopChatStatus(Friend friend, Context ctx) {
        Friend row = FriendDao.getInstance().getFriend(ownerId(), friend.getUserId());
        // Without a local row there is nothing to pin, and the list is not resent.
        if (row == null) {
            return;
        }
        FriendDao.getInstance().updateTopFriend(ownerId(), friend.getUserId(),
                row.getTopTime() == 0 ? TimeUtils.sk_time_current_time() : 0);
        getMessageList(ctx);
    }

    /** Marks the conversation read, or unread when it has nothing unread. */
    public void clickUnRead(Friend friend) {
        Friend row = FriendDao.getInstance().getFriend(ownerId(), friend.getUserId());
        if (row == null) {
            return;
        }
        // An unread count of 3 becomes 0; a count of 0 becomes 1, so the conversation shows as
        // unread again.
        FriendDao.getInstance().setUnReadNum(ownerId(), friend.getUserId(), row.getUnReadNum() > 0 ? 0 : 1);
        getMessageList(mContext);
    }

    /** Takes the conversation off the message list and forgets its messages. */
    public void removeMessage(Context ctx, Friend friend) {
        // Both the row's message state and the stored messages are removed before the list is
        // resent.
        FriendDao.getInstance().resetFriendMessage(ownerId(), friend.getUserId());
        ChatMessageDao.getInstance().deleteMessageTable(ownerId(), friend.getUserId());
        getMessageList(ctx);
    }

    private void downloadFriends(Runnable then) {
        // Captured before the request, so rows are written under the owner who asked even if the
        // answer arrives later.
        String ownerId = ownerId();
        HttpUtils.get().url(CoreManager.requireConfig(mContext).FRIENDS_ATTENTION_LIST)
                .build()
                .execute(new ListCallback<Friend>(Friend.class) {
                    @Override
                    public void onResponse(ArrayResult<Friend> result) {
                        // On a failed or empty answer the DB is left as it was, and only the
                        // follow-up runs.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            List<String> ids = new ArrayList<>();
                            for (Friend f : result.getData()) {
                                Friend row = FriendDao.getInstance().getFriend(ownerId, f.getUserId());
                                // A new user is stored as the server sent it; an existing row
                                // keeps its local fields, such as unread count and pin time, and
                                // takes only the name, remark and status.
                                if (row == null) {
                                    row = f;
                                    row.setOwnerId(ownerId);
                                } else {
                                    row.setNickName(f.getNickName());
                                    row.setRemarkName(f.getRemarkName());
                                }
                                row.setStatus(f.getStatus());
                                // roomFlag 0 marks a person row, just as saveRoom's 1 marks a
                                // group.
                                row.setRoomFlag(0);
                                FriendDao.getInstance().createOrUpdateFriend(row);
                                ids.add(f.getUserId());
                            }
                            // keepOnly receives the user ids the server returned, with false for
                            // person rows; downloadRooms passes room jids with true.
                            FriendDao.getInstance().keepOnly(ownerId, false, ids);
                        }
                        // Runs after success or failure alike, so the page always receives a list.
                        then.run();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Reporter.post("下载好友失败", e);
                        // An error still sends the local list.
                        then.run();
                    }
                });
    }

    private void downloadRooms(Runnable then) {
        String ownerId = ownerId();
        HttpUtils.get().url(CoreManager.requireConfig(mContext).ROOM_LIST_HIS)
                .build()
                .execute(new ListCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ArrayResult<MucRoom> result) {
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            List<String> ids = new ArrayList<>();
                            for (MucRoom room : result.getData()) {
                                // Creates or updates the group's row, keyed by its jid.
                                saveRoom(ownerId, room);
                                ids.add(room.getJid());
                            }
                            FriendDao.getInstance().keepOnly(ownerId, true, ids);
                        }
                        then.run();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Reporter.post("下载群组失败", e);
                        then.run();
                    }
                });
    }

    /** Requests others sent while the user was away; the new-friend row counts those unseen. */
    private void downloadNewFriends() {
        String ownerId = ownerId();
        HttpUtils.get().url(CoreManager.requireConfig(mContext).FRIENDS_NEW_LIST)
                .build()
                .execute(new ListCallback<NewFriendMessage>(NewFriendMessage.class) {
                    @Override
                    public void onResponse(ArrayResult<NewFriendMessage> result) {
                        // A failed answer stops here, with no unread change and no broadcast.
                        if (result.getResultCode() != 1 || result.getData() == null) {
                            return;
                        }
                        for (NewFriendMessage m : result.getData()) {
                            NewFriendMessage old = NewFriendDao.getInstance().getNewFriendById(ownerId, m.getUserId());
                            // A request already stored with the same packetId is skipped, so a
                            // repeated download does not mark it unread again.
                            if (old != null && old.getPacketId() != null && old.getPacketId().equals(m.getPacketId())) {
                                continue;
                            }
                            m.setOwnerId(ownerId);
                            m.setMySend(false);
                            // Each new or changed request counts as unseen.
                            m.setUnRead(1);
                            NewFriendDao.getInstance().createOrUpdateNewFriend(m);
                        }
                        // The new-friend row gets the stored unread total; for example, three
                        // unseen requests give ID_NEW_FRIEND an unread number of 3.
                        FriendDao.getInstance().checkSystemFriend(ownerId);
                        FriendDao.getInstance().setUnReadNum(ownerId, FriendDao.ID_NEW_FRIEND,
                                NewFriendDao.getInstance().getUnReadCount(ownerId));
                        // Tells the UI that the new-friend count changed.
                        MsgBroadcast.broadcastMsgNumUpdateNewFriend(mContext);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Reporter.post("下载新朋友失败", e);
                    }
                });
    }

    private void sendFriendList() {
        if (ChatModule.callbackFriendList != null) {
            // Read after the download has been merged, so the page sees the updated rows.
            ChatModule.callbackFriendList.invokeAndKeepAlive(toJson(FriendDao.getInstance().getAllFriends(ownerId())));
        }
    }

    private void sendGroupList() {
        if (ChatModule.callbackGroupList != null) {
            ChatModule.callbackGroupList.invokeAndKeepAlive(toJson(FriendDao.getInstance().getAllRooms(ownerId())));
        }
    }

    /** The user's local row (Friend) of a group they are in, made or brought up to date from the server's room. */
    public static Friend saveRoom(String ownerId, MucRoom room) {
        // The row's userId is the room jid, so groups share one key space with the friend rows.
        Friend row = FriendDao.getInstance().getFriend(ownerId, room.getJid());
        if (row == null) {
            row = new Friend();
            row.setOwnerId(ownerId);
            row.setUserId(room.getJid());
        }
        // Server values overwrite the room id, the name and the max sequence number on every save,
        // and the row is marked as a joined group with roomFlag 1 and STATUS_FRIEND.
        row.setRoomId(room.getId());
        row.setNickName(room.getName());
        row.setRoomFlag(1);
        row.setStatus(Friend.STATUS_FRIEND);
        row.setMaxSeqNo(room.getMaxSeqNo());
        FriendDao.getInstance().createOrUpdateFriend(row);
        return row;
    }

    /** The rows as the page reads them, with the OA photo where it is known. */
    private static JSONArray toJson(List<Friend> list) {
        JSONArray array = new JSONArray();
        for (Friend f : list) {
            JSONObject o = (JSONObject) JSON.toJSON(f);
            CloudOfficeUserBean user = mapUser.get(f.getUserId());
            // A user missing from mapUser keeps whatever photo value the row's own JSON has.
            if (user != null) {
                o.put("photo", user.getPhoto());
            }
            array.add(o);
        }
        return array;
    }
}
