/*
 * Tracks a batch pull of group offline messages and decides when the stored offline time may move
 * forward. getGroupList builds the "jid,startTime,seqNo" request entries. send registers each
 * requested jid in the multiCompletable tracker, and receive of a batch response completes that
 * jid. While the tracker exists, live chat messages leave the offline time alone. Once it is null,
 * each live message's send time goes into lastOnlineTime and is saved through the delayed timer.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.OffChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.PullBatchGroupMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.PullBatchGroupRespMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AsyncUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DelayRefreshTimer;
import cn.elderel.cgxcigapp.test.chat.weichat.util.MultiCompletable;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.log.FileLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PullBatchGroupHelper {
    private static final String TAG = "PullBatch";
    /**
     * Send time in milliseconds of the latest message queued for saving. saveOfflineTime reads it
     * when the timer fires, and callSaveOfflineTime compares against it to drop repeated requests
     * for the same time.
     */
    private long lastOnlineTime;
    private final Logger logger = LoggerFactory.getLogger("PullBatch");
    /**
     * Holds the group jids still awaiting a batch response. Its callback and send's empty-list
     * path both set it to null, and null means the pull is over: send then refuses new pulls and
     * live messages start updating the offline time.
     */
    private MultiCompletable<String> multiCompletable = new MultiCompletable<>(() -> {
        logger.info("收完群离线消息");
        FileLogger.i("PullBatch", "收完群离线消息");
        multiCompletable = null;
    });
    /**
     * Every refresh leads to saveOfflineTime, which reads lastOnlineTime at the moment it runs, so
     * the value saved is whatever was set last.
     */
    private final DelayRefreshTimer<String> delaySaveOfflineTimeTimer = new DelayRefreshTimer<>(this::saveOfflineTime, 10000, 0);

    public PullBatchGroupHelper() {
        logger.info("PullBatchGroupHelper init");
        FileLogger.d(TAG, "批量拉群消息类初始化");
    }

    /**
     * With no map, every room of the owner is listed, starting from offlineTime or its max
     * sequence number. With a map of jid to latest time, each group is first filtered by the
     * overload that checks local history.
     */
    public static List<String> getGroupList(String ownerId, long offlineTime, Map<String, Long> map) {
        List<String> list = new ArrayList<>();
        if (map == null) {
            List<Friend> allRooms = FriendDao.getInstance().getAllRooms(ownerId);
            if (allRooms != null && !allRooms.isEmpty()) {
                for (Friend friend : allRooms) {
                    addGroup(list, ownerId, offlineTime, friend);
                }
            }
        } else {
            for (Map.Entry<String, Long> entry : map.entrySet()) {
                addGroup(list, ownerId, offlineTime, entry.getKey(), entry.getValue());
            }
        }
        return list;
    }

    // Entries have the form "jid,startTime,seqNo"
    private static void addGroup(List<String> list, String ownerId, long offlineTime, String otherId, Long jidTime) {
        // Example: jidTime 500, last local message at 300 and offlineTime 200 pass both checks
        // below. With maxSeqNo 0 and joinSeqNo 7, the entry becomes "g,300,7".
        Friend friend = FriendDao.getInstance().getFriend(ownerId, otherId);
        ChatMessage lastChatMessage = ChatMessageDao.getInstance().getLastChatMessage(ownerId, otherId);
        long lastTimeSend = 0;
        if (lastChatMessage == null) {
            lastTimeSend = 0;
        } else {
            lastTimeSend = lastChatMessage.getTimeSend();
        }
        // A group whose latest time is not newer than both the last local message and offlineTime
        // is skipped, since there is nothing new to pull.
        if (jidTime.longValue() <= lastTimeSend) {
            return;
        }

        if (jidTime.longValue() <= offlineTime) {
            return;
        }

        // With no local history, the start time becomes offlineTime instead of 0.
        if (lastTimeSend <= 0) {
            lastTimeSend = offlineTime;
        }

        // An unknown group has no sequence numbers, so 0 is sent. A known max sequence number
        // takes precedence and sets the start time to 0.
        if (friend == null) {
            list.add(otherId + "," + lastTimeSend + ",0");
        } else if (friend.getMaxSeqNo() > 0) {
            list.add(otherId + ",0," + friend.getMaxSeqNo());
        } else {
            list.add(otherId + "," + lastTimeSend + "," + friend.getJoinSeqNo());
        }
    }

    /**
     * No filtering happens here, so every room returned for the owner gets an entry.
     */
    private static void addGroup(List<String> list, String ownerId, long offlineTime, Friend friend) {
        if (friend.getMaxSeqNo() > 0) {
            list.add(friend.getUserId() + ",0," + friend.getMaxSeqNo());
        } else {
            list.add(friend.getUserId() + "," + offlineTime + "," + friend.getJoinSeqNo());
        }
    }

    private void callSaveOfflineTime(cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.ChatMessage chatMessage) {
        // A live message supplies its own send time, converted to milliseconds. With no message,
        // the current time is used.
        long timeSend = chatMessage != null ? TimeUtils.skTimeToMilliseconds(chatMessage.getTimeSend()) : TimeUtils.getSkTimeMilliseconds();
        // A time equal to the one already pending has nothing new to save, so the timer is not
        // refreshed again.
        if (timeSend == lastOnlineTime) {
            if (chatMessage != null) {
                logger.warn("等待更新离线时间重复, {},{},{}", timeSend, chatMessage.getType(), chatMessage.getMessageId());
                FileLogger.w(TAG, "等待更新离线时间重复, %d,%d,%s", timeSend, chatMessage.getType(), chatMessage.getMessageId());
                return;
            }
            logger.warn("等待更新离线时间重复, {}", timeSend);
            FileLogger.w(TAG, "等待更新离线时间重复, %d", timeSend);
            return;
        }
        logger.debug("等待更新离线时间, {}", timeSend);
        FileLogger.d(TAG, "等待更新离线时间, %d", timeSend);
        lastOnlineTime = timeSend;
        // The timer is refreshed on the UI thread. The key string is ignored by saveOfflineTime.
        AsyncUtils.runOnUiThread(chatMessage, v -> delaySaveOfflineTimeTimer.refresh(""));
    }

    private void saveOfflineTime(String str) {
        logger.info("保存离线时间: {}", lastOnlineTime);
        CoreManager.saveOfflineTime(MyApplication.getContext(), CoreManager.requireSelf(MyApplication.getContext()).getUserId(), lastOnlineTime);
    }

    public void send(PullBatchGroupMessage message) {
        // An empty request has no group to wait for, so the pull ends at once and the current time
        // is queued as the offline time.
        if (message.getJidList().isEmpty()) {
            logger.info("没有群离线消息");
            FileLogger.i(TAG, "没有群离线消息");
            multiCompletable = null;
            callSaveOfflineTime(null);
            return;
        }
        MultiCompletable<String> completable = multiCompletable;
        // A null tracker means the pull already finished, so a later request is dropped and its
        // groups are not tracked.
        if (completable == null) {
            logger.error("拉群离线已经结束不能再次拉取: {}个群", message.getJidList().size());
            FileLogger.i(TAG, "拉群离线已经结束不能再次拉取: %s个群", message.getJidList().size());
            return;
        }
        logger.info("发送拉群离线消息: {}", message.getJidList());
        FileLogger.i(TAG, "发送拉群离线消息, %s", message.getJidList());
        for (String str : message.getJidList()) {
            // Only the jid, the text before the first comma, is tracked, matching the jid that
            // receive completes.
            completable.add(str.split(",")[0]);
        }
    }

    public void receive(PullBatchGroupRespMessage pullBatchGroupRespMessage) {
        MultiCompletable<String> completable = multiCompletable;
        // Responses that arrive after the pull ended, or after the tracker reports completion, are
        // logged and ignored.
        if (completable == null || completable.getCompleted()) {
            logger.warn("收到异常群离线消息: {}, {}/{}条", pullBatchGroupRespMessage.getJid(), pullBatchGroupRespMessage.getMessageList().size(), pullBatchGroupRespMessage.getCount());
            FileLogger.w(TAG, "收到异常群离线消息, %s, %d/%d条", pullBatchGroupRespMessage.getJid(), pullBatchGroupRespMessage.getMessageList().size(), pullBatchGroupRespMessage.getCount());
            return;
        }
        logger.info("收到群离线消息: {}, {}/{}条", pullBatchGroupRespMessage.getJid(), pullBatchGroupRespMessage.getMessageList().size(), pullBatchGroupRespMessage.getCount());
        FileLogger.i(TAG, "收到群离线消息: %s, %d/%d条", pullBatchGroupRespMessage.getJid(), pullBatchGroupRespMessage.getMessageList().size(), pullBatchGroupRespMessage.getCount());
        completable.complete(pullBatchGroupRespMessage.getJid());
    }

    public void receive(cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.ChatMessage chatMessage) {
        logger.debug("收到新消息, {}", chatMessage.getTimeSend());
        FileLogger.d(TAG, "收到新消息, %d", chatMessage.getTimeSend());
        // During the pull the offline time is not advanced. Only afterwards does each live message
        // move it forward.
        if (multiCompletable == null) {
            callSaveOfflineTime(chatMessage);
        }
    }

    public void receive(OffChatMessage offChatMessage) {
        logger.trace("收离线消息不更新离线时间, {}", offChatMessage.getTimeSend());
        // Offline messages are only logged and never change lastOnlineTime.
        FileLogger.v(TAG, "收离线消息不更新离线时间, %d", offChatMessage.getTimeSend());
    }
}
