/*
 * Renders a chatroom system notice as one clickable line of text and appends the formatted message
 * time in parentheses once a time is known. Both fillData and showTime draw through setText, which
 * reads the shared time field, so whichever of them runs last decides whether the time is
 * appended.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;

/**
 * 系统消息会议
 *
 */
class ChatroomSystemViewHolder extends AChatHolderInterface {
    private String time;
    private TextView mTvContent;

    public ChatroomSystemViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int itemLayoutId(boolean isMysend) {
        return R.layout.chatroom_chat_item_system;
    }

    @Override
    public void initView(View rootView) {
        mTvContent = rootView.findViewById(R.id.chat_content_tv);
        // The text view itself is used as mRootView, so the root and the content are the same view
        // here.
        mRootView = mTvContent;
    }

    @Override
    public void fillData(ChatMessage message) {
        // The displayed string comes from getSimpleContent with the holder's context, not from the
        // raw message content.
        String content = message.getSimpleContent(mContext);
        setText(content);

        mTvContent.setOnClickListener(this);
    }

    @Override
    public void showTime(long timeSeconds) {
        // The time arrives in seconds and is stored as a display string, which setText appends on
        // each later call.
        time = TimeUtils.sk_time_long_to_chat_time_str(timeSeconds);
        // Redraws the text already on screen, so the stored time is appended to the current
        // content.
        setText(mTvContent.getText());
    }


    @Override
    public boolean enableNormal() {
        return false;
    }

    @Override
    public boolean isLongClick() {
        return false;
    }

    @Override
    public boolean isOnClick() {
        return true;
    }

    @Override
    protected void onRootClick(View v) {

    }

    private void setText(CharSequence text) {

        // A null or empty time shows the text as is; otherwise, for example, content "Room closed"
        // with time "12:30" becomes "Room closed(12:30)".
        boolean hasTime = !TextUtils.isEmpty(time);

        if (hasTime) {
            Editable editable = Editable.Factory.getInstance().newEditable(text);
            editable.append("(").append(time).append(")");
            mTvContent.setText(editable);
        } else {
            mTvContent.setText(text);
        }

    }
}
