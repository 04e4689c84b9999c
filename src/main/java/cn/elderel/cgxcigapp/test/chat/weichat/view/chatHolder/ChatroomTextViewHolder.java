/*
 * Shows a chatroom text message: fillData replaces special characters in the raw content, converts
 * the result into a span string with the HTML helper and passes it to the HttpTextView through
 * setUrlText. The same layout is used for sent and received messages, and a tap on the root does
 * nothing.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder;

import android.view.View;
import android.view.ViewGroup;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.util.HtmlUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.StringUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.link.HttpTextView;

/**
 * 文本消息
 */
public class ChatroomTextViewHolder extends AChatHolderInterface {


    public HttpTextView mTvContent;


    public ChatroomTextViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int itemLayoutId(boolean isMysend) {
        // The isMysend flag is ignored, so both directions inflate this one layout.
        return R.layout.chat_to_item_chatroom_text;
    }

    @Override
    public void initView(View convertView) {

        mTvContent = convertView.findViewById(R.id.chat_text);

    }

    @Override
    public void fillData(ChatMessage message) {

        String content = message.getContent();
        String contentStr = StringUtils.replaceSpecialChar(content);
        // The converted CharSequence, not the plain string, is what the view receives, so any
        // spans the helper builds are kept.
        CharSequence text = HtmlUtils.transform200SpanString(contentStr, true);

        mTvContent.setUrlText(text);


    }

    @Override
    public boolean enableSendRead() {
        // Returns true so that the base class treats this message type as one that sends read
        // receipts.
        return true;
    }


    @Override
    protected void onRootClick(View v) {

    }



}
