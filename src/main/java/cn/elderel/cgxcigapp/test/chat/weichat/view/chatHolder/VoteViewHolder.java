/*
 * Shows a chat message whose content is a JSON vote as a bubble with a title and two or three
 * options, and opens the vote detail screen when tapped. The outer layout depends on which side
 * the message sits on, with a shared inner vote layout. initView must run before fillData, because
 * it binds the view fields that fillData writes to.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.team.activity.vote.VoteDetailActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.Vote;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UiUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 投票
 */
class VoteViewHolder extends AChatHolderInterface {

    TextView tvTitle;
    TextView tvOptions1;
    TextView tvOptions2;
    TextView tvOptions3;
    LinearLayout llOptions3;

    public VoteViewHolder(ViewGroup parentView) {
        super(parentView);
    }

    @Override
    public int itemLayoutId(boolean left) {
        return left ? R.layout.chat_from_item_vote : R.layout.chat_to_item_vote;
    }

    @Override
    protected int getInnerLayoutId() {
        return R.layout.chat_inner_item_vote;
    }

    @Override
    public void initView(View rootView) {
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvOptions1 = rootView.findViewById(R.id.tvOptions1);
        tvOptions2 = rootView.findViewById(R.id.tvOptions2);
        tvOptions3 = rootView.findViewById(R.id.tvOptions3);
        llOptions3 = rootView.findViewById(R.id.llOptions3);
        mRootView = rootView.findViewById(R.id.chat_warp_view);
    }

    @Override
    public void fillData(ChatMessage chatMessage) {
        // Parses the message content with fastjson into a Vote; the first two options are set
        // without checking.
        Vote vote = JSONObject.parseObject(chatMessage.getContent(), Vote.class);
        tvTitle.setText(vote.getTitle());
        tvOptions1.setText(vote.getVoteContent0());
        tvOptions2.setText(vote.getVoteContent1());
        // The third option is optional: a null or empty value collapses its row with GONE. Both
        // branches set visibility, so a row hidden by an earlier fill is shown again.
        if (!TextUtils.isEmpty(vote.getVoteContent2())) {
            tvOptions3.setText(vote.getVoteContent2());
            llOptions3.setVisibility(View.VISIBLE);
        } else {
            llOptions3.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRootClick(View v) {
        // Ends the tap early when UiUtils reports it is not a normal click.
        if (!UiUtils.isNormalClick(v)) {
            return;
        }
        // Opens the detail screen from the message's packet id, the chat partner's id and the
        // message's object id.
        VoteDetailActivity.start(mContext,
                mdata.getPacketId(),
                mToUserId,
                mdata.getObjectId()
        );
    }

    @Override
    public boolean enableSendRead() {
        return true;
    }
}
