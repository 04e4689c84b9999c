package cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder;

import android.view.ViewGroup;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.view.ChatContentView;

/**
 * Which holder shows a message in a chat list: by its type, the list (a voice room's chat has
 * holders of its own) and its side. A view type is the holder's kind times 2, plus 1 for one's own
 * messages; create makes the holder of a view type.
 */
public final class ChatHolders {
    /** 投票: content the vote's title and options (Vote), objectId the vote's id. */
    public static final int TYPE_VOTE = 43;
    /** A shared to-do: content its title and link (CustomizeShareTodoBean). */
    public static final int TYPE_SHARE_TODO = 44;
    /** Text with a picture: content the picture's address, objectId the text. */
    public static final int TYPE_TEXT_IMG = 45;

    private static final int TEXT = 0, VOICE = 1, SYSTEM = 2, CHATROOM_CARD = 3, VOTE = 4, SHARE_TODO = 5,
            TEXT_IMG = 6, CHATROOM_TEXT = 7;
    public static final int VIEW_TYPE_COUNT = 16;

    private ChatHolders() {
    }

    public static int viewType(ChatContentView.ChatListType listType, ChatMessage message, boolean isMysend) {
        int kind;
        switch (message.getType()) {
            case 1:
                kind = listType == ChatContentView.ChatListType.CHATROOM ? CHATROOM_TEXT : TEXT;
                break;
            case 3:
                kind = VOICE;
                break;
            case 10:
                kind = SYSTEM;
                break;
            case 61:
                kind = CHATROOM_CARD;
                break;
            case TYPE_VOTE:
                kind = VOTE;
                break;
            case TYPE_SHARE_TODO:
                kind = SHARE_TODO;
                break;
            case TYPE_TEXT_IMG:
                kind = TEXT_IMG;
                break;
            default:
                kind = TEXT;
        }
        return kind * 2 + (isMysend ? 1 : 0);
    }

    public static AChatHolderInterface create(ViewGroup parent, int viewType) {
        switch (viewType / 2) {
            case VOICE:
                return new VoiceViewHolder(parent);
            case SYSTEM:
                return new ChatroomSystemViewHolder(parent);
            case CHATROOM_CARD:
                return new ChatroomViewHolder(parent);
            case VOTE:
                return new VoteViewHolder(parent);
            case SHARE_TODO:
                return new CustomizeShareTodoHolder(parent);
            case TEXT_IMG:
                return new TextImgNormalViewHolder(parent);
            case CHATROOM_TEXT:
                return new ChatroomTextViewHolder(parent);
            default:
                return new TextViewHolder(parent);
        }
    }
}
