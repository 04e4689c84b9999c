package cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder;

import android.widget.TextView;

/**
 * Text of a chat bubble.
 */
class TextViewHolder {
    /** Text and link colours of a bubble: white on one's own (blue) bubbles, dark on others. */
    static void initChatTextView(TextView textView, boolean isMysend) {
        textView.setTextColor(isMysend ? 0xFFFFFFFF : 0xFF212121);
        textView.setLinkTextColor(isMysend ? 0xFFE3F2FD : 0xFF1565C0);
    }
}
