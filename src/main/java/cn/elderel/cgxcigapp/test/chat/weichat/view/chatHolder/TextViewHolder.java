package cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.me.FontSizeActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.HtmlUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.StringUtils;

/**
 * Text of a chat bubble; the bubble of a text message (with its smileys), and of a message no
 * card shows, in its short form (e.g. "[图片]").
 */
class TextViewHolder extends AChatHolderInterface {
    private ChatTextView mTvContent;

    TextViewHolder(ViewGroup parent) {
        super(parent);
    }

    /** Text and link colours of a bubble: white on one's own (blue) bubbles, dark on others. */
    static void initChatTextView(TextView textView, boolean isMysend) {
        textView.setTextColor(isMysend ? 0xFFFFFFFF : 0xFF212121);
        textView.setLinkTextColor(isMysend ? 0xFFE3F2FD : 0xFF1565C0);
    }

    @Override
    protected int itemLayoutId(boolean isMysend) {
        return isMysend ? R.layout.chat_from_item_normal : R.layout.chat_to_item_normal;
    }

    @Override
    protected int getInnerLayoutId() {
        return R.layout.chat_inner_item_text;
    }

    @Override
    protected void initView(View view) {
        mTvContent = view.findViewById(R.id.chat_text);
        mRootView = view.findViewById(R.id.chat_warp_view);
        FontSizeActivity.initTextSize(mTvContent);
        initChatTextView(mTvContent, isMysend);
    }

    @Override
    protected void fillData(ChatMessage message) {
        if (message.getType() == 1) {
            mTvContent.setUrlText(HtmlUtils.transform200SpanString(StringUtils.replaceSpecialChar(message.getContent()), true));
        } else {
            mTvContent.setText(message.getSimpleContent(mContext));
        }
    }

    @Override
    protected void onRootClick(View v) {
        mHolderListener.onItemClick(v, this, mdata);
    }
}
