/*
 * Batches outgoing read messages per friend when the "sendMultiRead" test flag is on; otherwise
 * each message is sent at once. The first message for a friend creates a Task and schedules it on
 * the main looper one second later. Later messages in that window join the same Task's list. When
 * the delay fires, the friend's entry is removed so the next message opens a new window.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper

import android.os.Handler
import android.os.Looper
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage

class SendReadHelper(private val sendChatMessageWrapper: SendChatMessageWrapper) {
    interface SendChatMessageWrapper {
        fun sendChatMessage(toUserId: String, chatMessage: ChatMessage)
    }

    private val enabled = TestHelper.getBoolean("sendMultiRead", false)

    private val handler = Handler(Looper.getMainLooper())
    private val messageCache = HashMap<String, Task>()

    fun sendRead(friendId: String, msg: ChatMessage) {
        if (!enabled) {
            sendChatMessageWrapper.sendChatMessage(friendId, msg)
            return
        }
        // getOrPut runs the block only when the friend has no pending Task, so one delayed send is
        // scheduled per window.
        val task = messageCache.getOrPut(friendId) {
            val task = Task(friendId)
            handler.postDelayed({
                task.runnable()
                messageCache.remove(friendId)
            }, 1000)
            task
        }
        task.messageList.add(msg)
    }

    inner class Task(val friendId: String) {
        val messageList = mutableListOf<ChatMessage>()
        val createTime = System.currentTimeMillis()
        val runnable: () -> Unit = {
            if (messageList.size == 1) {
                sendChatMessageWrapper.sendChatMessage(friendId, messageList.first())
            } else if (messageList.size > 1) {
                val message = messageList.first().cloneAll()
                message.type = 27
                // For contents "a", "b" and "c" this gives "a,b,c" in a copy of the first message.
                message.content = messageList.joinToString(",") { it.content }
                sendChatMessageWrapper.sendChatMessage(friendId, message)
            }
        }
    }
}
