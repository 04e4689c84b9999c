package cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;

/**
 * One message's bubble in a chat list. A holder picks its layout by side (itemLayoutId; an inner
 * layout, getInnerLayoutId, goes into the bubble's R.id.chat_inner), finds its views (initView)
 * and shows a message (fillData); a tap on its root goes to onRootClick.
 */
public abstract class AChatHolderInterface implements View.OnClickListener {
    protected final ViewGroup mParent;
    protected Context mContext;
    /** The message is one's own (it shows on the right). */
    protected boolean isMysend;
    protected View mItemView;
    protected View mRootView;
    protected View ivUnRead;
    protected ChatMessage mdata;
    protected String mLoginUserId;
    protected String mToUserId;
    protected ChatHolderListener mHolderListener;

    public interface ChatHolderListener {
        void onItemClick(View v, AChatHolderInterface holder, ChatMessage message);

        void onItemLongClick(View v, Point point, AChatHolderInterface holder, ChatMessage message);
    }

    public AChatHolderInterface(ViewGroup parent) {
        mParent = parent;
        mContext = parent.getContext();
    }

    /** The bubble's views for one's own (isMysend) or another's messages in the chat with toUserId. */
    public View createView(boolean isMysend, String toUserId, ChatHolderListener listener) {
        this.isMysend = isMysend;
        mToUserId = toUserId;
        mHolderListener = listener;
        mLoginUserId = CoreManager.requireSelf(mContext).getUserId();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mItemView = inflater.inflate(itemLayoutId(isMysend), mParent, false);
        if (getInnerLayoutId() != 0) {
            inflater.inflate(getInnerLayoutId(), (ViewGroup) mItemView.findViewById(R.id.chat_inner), true);
        }
        initView(mItemView);
        if (mRootView != null && isOnClick()) {
            mRootView.setOnClickListener(this);
        }
        if (mRootView != null && isLongClick()) {
            mRootView.setOnLongClickListener(v -> {
                if (mHolderListener != null) {
                    mHolderListener.onItemLongClick(v, null, this, mdata);
                }
                return true;
            });
        }
        return mItemView;
    }

    public void bind(ChatMessage message) {
        mdata = message;
        fillData(message);
    }

    public View getItemView() {
        return mItemView;
    }

    protected abstract int itemLayoutId(boolean isMysend);

    /** The layout put into the bubble's R.id.chat_inner; 0 for none. */
    protected int getInnerLayoutId() {
        return 0;
    }

    protected abstract void initView(View view);

    protected abstract void fillData(ChatMessage message);

    protected abstract void onRootClick(View v);

    @Override
    public void onClick(View v) {
        onRootClick(v);
    }

    /** Whether showing the message tells its sender it was read. */
    public boolean enableSendRead() {
        return false;
    }

    /** Whether the bubble shows an unread dot until it is opened. */
    public boolean enableUnRead() {
        return false;
    }

    /** Whether the bubble is a normal one (avatar, name); false for notices. */
    public boolean enableNormal() {
        return true;
    }

    public boolean isLongClick() {
        return true;
    }

    public boolean isOnClick() {
        return true;
    }

    /** Shows when the message was sent (seconds). */
    public void showTime(long timeSeconds) {
    }

    /** Marks message as read here, and hides the unread dot. */
    protected void sendReadMessage(ChatMessage message) {
        message.setSendRead(true);
        if (ivUnRead != null) {
            ivUnRead.setVisibility(View.GONE);
        }
    }

    protected int dp2px(int dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
