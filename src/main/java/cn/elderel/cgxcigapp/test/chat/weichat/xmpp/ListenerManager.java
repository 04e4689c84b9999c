/*
 * Collects listeners for chat messages, group changes and friend requests, and fans each event out
 * to them on the Android main thread. The connection side calls the notify methods from any
 * thread, and runOnMain either runs the delivery at once or posts it to the main looper. One
 * shared instance comes from getInstance, and screens register and unregister through the add and
 * remove pairs. New-message delivery is wrapped by SocketStatistics hooks, before and after the
 * listeners run.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.xmpp;

import android.os.Handler;
import android.os.Looper;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.NewFriendMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SocketStatistics;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener.ChatMessageListener;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener.MucListener;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener.NewFriendListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands what the message connection receives to the screens that listen, on the main thread.
 */
public class ListenerManager {
    /**
     * Created on the first getInstance call and then shared by every caller in the process.
     */
    private static ListenerManager instance;

    /**
     * CopyOnWriteArrayList copies on each write and iterates over a snapshot, so a listener may
     * add or remove listeners inside a callback, or from another thread, without breaking a
     * delivery loop in progress.
     */
    private final List<ChatMessageListener> chatMessageListeners = new CopyOnWriteArrayList<>();
    private final List<MucListener> mucListeners = new CopyOnWriteArrayList<>();
    private final List<NewFriendListener> newFriendListeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so anything runOnMain posts runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** One new message for the listeners: whose it is and of which conversation. */
    public static class NotifyEvent {
        public final String ownerId;
        public final String friendId;
        public final ChatMessage message;
        public final boolean isGroup;

        NotifyEvent(String ownerId, String friendId, ChatMessage message, boolean isGroup) {
            this.ownerId = ownerId;
            this.friendId = friendId;
            this.message = message;
            this.isGroup = isGroup;
        }
    }

    /**
     * Synchronized so two threads calling for the first time at once still end up with the same
     * single instance.
     */
    public static synchronized ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }

    public void addChatMessageListener(ChatMessageListener l) {
        // The contains check, which compares with equals, keeps a listener from being registered
        // twice and so from being called twice for one event.
        if (!chatMessageListeners.contains(l)) {
            chatMessageListeners.add(l);
        }
    }

    public void removeChatMessageListener(ChatMessageListener l) {
        chatMessageListeners.remove(l);
    }

    public void addMucListener(MucListener l) {
        if (!mucListeners.contains(l)) {
            mucListeners.add(l);
        }
    }

    public void removeMucListener(MucListener l) {
        mucListeners.remove(l);
    }

    public void addNewFriendListener(NewFriendListener l) {
        if (!newFriendListeners.contains(l)) {
            newFriendListeners.add(l);
        }
    }

    public void removeNewFriendListener(NewFriendListener l) {
        newFriendListeners.remove(l);
    }

    /** A new message of ownerId's conversation friendId (a group when isGroup). */
    public void notifyNewMesssage(String ownerId, String friendId, ChatMessage message, boolean isGroup) {
        // The single event is put in a list because the SocketStatistics hooks take a list of
        // events.
        List<NotifyEvent> events = Collections.singletonList(new NotifyEvent(ownerId, friendId, message, isGroup));
        runOnMain(() -> {
            // The pre hook runs before any listener sees the message and the post hook runs after
            // all of them have returned.
            SocketStatistics.INSTANCE.preNotifyNewMessage(events);
            for (NotifyEvent e : events) {
                for (ChatMessageListener l : chatMessageListeners) {
                    l.onNewMessage(e.friendId, e.message, e.isGroup);
                }
            }
            SocketStatistics.INSTANCE.postNotifyNewMessage(events);
        });
    }

    /** The server took (1) or refused (2) a message sent here. */
    public void notifyMessageSendStateChange(int messageState, String packetId) {
        runOnMain(() -> {
            // The loop walks a copy taken at delivery time, so listeners added or removed during
            // the callbacks do not change who hears this state change.
            for (ChatMessageListener l : new ArrayList<>(chatMessageListeners)) {
                l.onMessageSendStateChange(messageState, packetId);
            }
        });
    }

    /** A friend request or answer for ownerId. */
    public void notifyNewFriend(String ownerId, NewFriendMessage message, boolean isPreRead) {
        runOnMain(() -> {
            for (NewFriendListener l : newFriendListeners) {
                l.onNewFriend(message);
            }
        });
    }

    /** The server took (1) or refused (2) a friend request sent here. */
    public void notifyNewFriendSendStateChange(String messageId, NewFriendMessage message, int state) {
        runOnMain(() -> {
            for (NewFriendListener l : newFriendListeners) {
                l.onNewFriendSendStateChange(messageId, message, state);
            }
        });
    }

    private void runOnMain(Runnable r) {
        // On the main thread the delivery runs before the notify call returns; from any other
        // thread it is queued and the notify call returns first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
