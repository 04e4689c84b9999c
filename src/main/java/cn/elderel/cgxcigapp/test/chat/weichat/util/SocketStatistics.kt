/*
 * Keeps running totals of bytes read from and written to the socket, and emits debug log lines for
 * each stage a received packet passes through: buffer read, TCP decode, message decode, chat
 * message handling, database save, conversation refresh and listener notification. The byte
 * counters update on every call, while each logging hook returns at once unless debug logging was
 * on when the object was first used. The hooks keep no state between calls. Their lines can be
 * matched up only by the packet id, command or sizes they print.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util

import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.AbstractMessage
import cn.elderel.cgxcigapp.test.chat.weichat.socket.protocol.TcpPacket
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.ListenerManager

import com.google.common.collect.Table

import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

import org.slf4j.LoggerFactory

/**
 * 统计: 读写字节数, 消息处理各阶段的调试日志
 */
object  SocketStatistics {
    /**
     * Sum of every len passed to readBytes. It is a Long so large totals don't wrap: for example,
     * 3,000,000 reads of 1,000 bytes reach 3,000,000,000, which is past the Int maximum.
     */
    private var inputByteCount:Long = 0
   /**
    * Sum of every len passed to writeBytes, kept the same way as inputByteCount.
    */
   private  var outputByteCount:Long = 0
    private val logger = LoggerFactory.getLogger("SocketStatistics")
    /**
     * Read once when the object initialises. Changing the logger level later does not switch the
     * hooks on or off for the rest of the process.
     */
    private val enabled = logger.isDebugEnabled()

    /**
     * Counting does not depend on enabled, so the totals grow even when debug logging is off.
     */
    fun  writeBytes(len:Int){
        outputByteCount += len
    }
    fun readBytes(len:Int){
        inputByteCount +=len;
    }
    /**
     * Logs only the buffer's position. The buffer's position, limit and contents are left
     * unchanged.
     */
    fun  preRead( dataBuffer : ByteBuffer){
         if(!enabled){
             return
         }
        logger.debug("preRead: {}", dataBuffer.position())
    }
    fun  preDecodeTcp(dataBuffer : ByteBuffer){
        if(!enabled){
            return
        }
        logger.debug("preDecodeTcp: {}", dataBuffer.position())
    }
    /**
     * Logs the length of the decoded packet's byte array, not its contents.
     */
    fun  postDecodeTcp(packet :TcpPacket){
        if(!enabled){
            return
        }
        logger.debug("postDecodeTcp: {}", packet.bytes.size)
    }
    fun  preDecodeMessage(packet :TcpPacket){
        if(!enabled){
            return
        }
        logger.debug("preDecodeMessage: {}", packet.command)
    }
    fun  receiveMessage( message: AbstractMessage){
        if(!enabled){
            return
        }
        logger.debug("receiveMessage: {}", message.messageHead.getMessageId())
    }
    fun postDecodeMessage(packet :TcpPacket){
        if(!enabled){
            return
        }
        logger.debug("postDecodeMessage: {}", packet.command)
    }
    fun preReceiveChatMessage(chatMessage: ChatMessage){
        if(!enabled){
            return
        }
        logger.debug("preReceiveChatMessage: {}", chatMessage.packetId)
    }
    fun  preHandleChatMessageType(chatMessage: ChatMessage){
        if(!enabled){
            return
        }
        logger.debug("preHandleChatMessageType: {}, {}", chatMessage.packetId, chatMessage.type)

    }
    /**
     * The whole message content goes into the log line, so long messages give long lines.
     */
    fun  preSaveChatMessage(chatMessage: ChatMessage){
        if(!enabled){
            return
        }
        logger.debug("preSaveChatMessage: {}, {}", chatMessage.packetId, chatMessage.content);
    }
    fun  postSaveChatMessage(chatMessage: ChatMessage){
        if(!enabled){
            return
        }
        logger.debug("postSaveChatMessage: {}", chatMessage.packetId)
    }
    fun  preNotifyChatMessage(chatMessage: ChatMessage){
        if(!enabled){
            return
        }
        logger.debug("preNotifyChatMessage: {}", chatMessage.packetId)
    }
    fun  postReceiveChatMessage(chatMessage: ChatMessage){
        if(!enabled){
            return
        }
        logger.debug("postReceiveChatMessage: {}", chatMessage.packetId)
    }
    fun postCheckNotExists(chatMessage: ChatMessage){
        if(!enabled){
            return
        }
        logger.debug("postCheckNotExists: {}", chatMessage.packetId)
    }
    fun preInsert(chatMessage: ChatMessage){
        if(!enabled){
            return
        }
        logger.debug("preInsert: {}", chatMessage.packetId)
    }
    fun  postInsert(chatMessage: ChatMessage){
        if(!enabled){
            return
        }
        logger.debug("postInsert: {}", chatMessage.packetId)
    }
    fun  preUpdateContent(chatMessage: ChatMessage){
        if(!enabled){
            return
        }
        logger.debug("preUpdateContent: {}, {}", chatMessage.packetId, chatMessage.content)
    }
    /**
     * text may be null, and SLF4J then prints the word null in its place.
     */
    fun  postUpdateContent(chatMessage: ChatMessage,text:String?){
        if(!enabled){
            return
        }
        logger.debug("postUpdateContent: {}, {}", chatMessage.packetId, text)
    }
    /**
     * Only the number of pending save events is logged, not their contents.
     */
    fun preSaveAsync(existsEventList: List<ChatMessageDao.SaveEvent>){
        if(!enabled){
            return
        }
        logger.debug("preSaveAsync: {}", existsEventList.size);
    }
    /**
     * Logging both sizes lets a reader compare how many events went in with how many results came
     * back.
     */
    fun  postSaveAsync(existsEventList: List<ChatMessageDao.SaveEvent>, resultList: ArrayList<Boolean>){
        if(!enabled){
            return
        }
        logger.debug("postSaveAsync: {}, {}", existsEventList.size, resultList.size)
    }
    fun preRefresh(fromUserId: String){
        if(!enabled){
            return
        }
        logger.debug("preRefresh: {}", fromUserId)
    }
   fun startRefresh(friendId: String?){
       if(!enabled){
           return
       }
       logger.debug("startRefresh: {}", friendId)
   }

    /**
     * Logs the friend's unread count as it stands when this hook is called.
     */
    fun postRefresh(friend: Friend){
        if(!enabled){
            return
        }
        logger.debug("postRefresh: {}, {}", friend.userId, friend.unReadNum)
    }
    fun allRefresh(){
        if(!enabled){
            return
        }
        // Takes no argument, so the line carries no id to match it with other stages.
        logger.debug("allRefresh");

    }
    fun preNotifyNewMessage(existsEventList: List<ListenerManager.NotifyEvent>){
        if(!enabled){
            return
        }
        logger.debug("preNotifyNewMessage: {}", existsEventList.size)

    }
    fun postNotifyNewMessage(existsEventList: List<ListenerManager.NotifyEvent>){
        if(!enabled){
            return
        }
        logger.debug("postNotifyNewMessage: {}", existsEventList.size)

    }
    /**
     * Guava's Table.size() counts row and column cells, not the sum of the AtomicInteger values.
     * For example, one cell holding 5 logs 1.
     */
    fun preNotifyUnread(existsCount: Table<String, String, AtomicInteger>){
        if(!enabled){
            return
        }
        logger.debug("preNotifyUnread: {}", existsCount.size())

    }
    /**
     * total is logged next to the cell count so the two can be compared.
     */
    fun postNotifyAsync(existsCount: Table<String, String, AtomicInteger>, total: Int){
        if(!enabled){
            return
        }
        logger.debug("postNotifyAsync: {}, {}", existsCount.size(), total)

    }


}
