/*
 * Shows one group vote fetched from the server, lets the current user cast a vote, and lets the
 * vote's creator resend the vote message to the room or end the vote. The static start method
 * packs three ids into the intent; onCreate reads them back, builds the views, then loadData
 * fetches a VoteDetail and fills the header and the shared option list that VoteAdapter renders.
 * The flags isVoting and isNotEndVote decide whether each row shows results or a checkbox, so any
 * change to them is followed by a full adapter refresh. Submitting a vote reloads everything,
 * while ending a vote only updates local state; event-bus messages can update the public-result
 * label or close the screen.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.activity.vote;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventFinish;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventVotePublicResultRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.VoteDetail;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.ListenerManager;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

/**
 * Screen state is split between the cached VoteDetail, the option list and two mode flags that the
 * inner adapter reads on every bind.
 */
public class VoteDetailActivity extends BaseActivity {
    /**
     * msgId and roomJid are only used to find the stored chat message when resending; voteId keys
     * every server request.
     */
    private String msgId;
    private String roomJid;
    private String voteId;

    /**
     * Option list shared with the adapter; it is refilled in place on each successful load, and
     * each item's checked flag holds the user's pending selection.
     */
    private List<VoteDetail.ItemVote> data = new ArrayList<>();

    /**
     * Null until the first successful load; the settings click checks for this before using it.
     */
    private VoteDetail voteDetail;
    /**
     * When true every row shows its checkbox layout instead of results; set by tapping the vote
     * prompt, cleared after a successful vote or after ending the vote.
     */
    private boolean isVoting;
    /**
     * Computed in loadData from the end time in seconds and forced to false when the creator ends
     * the vote.
     */
    private boolean isNotEndVote; // 投票是否未结束

    private VoteAdapter voteAdapter;

    private ImageView ivHead;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvTitle;
    private TextView tvType;
    private TextView tvTotalNum;

    private TextView tvMeVote;
    private Button btnVote;
    private ImageView ivTitleRight;

    /**
     * The extra keys used here must match the ones read in onCreate.
     */
    public static void start(Context context, String msgId, String roomJid, String voteId) {
        Intent intent = new Intent(context, VoteDetailActivity.class);
        intent.putExtra("msgId", msgId);
        intent.putExtra("roomJid", roomJid);
        intent.putExtra("voteId", voteId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_activity_vote_detail);

        msgId = getIntent().getStringExtra("msgId");
        roomJid = getIntent().getStringExtra("roomJid");
        voteId = getIntent().getStringExtra("voteId");

        // Views are found before loadData runs because the load callback writes straight into
        // them.
        initActionBar();

        initView();

        loadData();

        EventBusHelper.register(this);
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> VoteDetailActivity.this.finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.team_vote_detail);

        // Starts visible but loadData hides it for anyone but the vote's creator.
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        ivTitleRight.setImageResource(R.mipmap.set_icon);
        ivTitleRight.setOnClickListener(v -> {
            if (voteDetail != null) {
                // The second argument is true only when publicResult is exactly 1.
                VoteSettingActivity.start(mContext, voteId, voteDetail.getPublicResult() == 1);
            }
        });
    }

    private void initView() {
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvType = (TextView) findViewById(R.id.tvType);
        tvTotalNum = (TextView) findViewById(R.id.tvTotalNum);

        RecyclerView rcyVote = (RecyclerView) findViewById(R.id.rcyVote);
        voteAdapter = new VoteAdapter();
        rcyVote.setAdapter(voteAdapter);

        tvMeVote = (TextView) findViewById(R.id.tvMeVote);
        btnVote = (Button) findViewById(R.id.btnVote);

        // The submit button is recoloured through ButtonColorChange.colorChange.
        ButtonColorChange.colorChange(mContext, btnVote);


        // Enters voting mode: hides the prompt, shows the submit button and rebinds every row so
        // the checkbox layouts appear.
        tvMeVote.setOnClickListener(v -> {
            tvMeVote.setVisibility(View.GONE);
            btnVote.setVisibility(View.VISIBLE);
            isVoting = true;
            voteAdapter.notifyDataSetChanged();
        });
        btnVote.setOnClickListener(v -> {
            // An empty string means no option is checked, so a toast is shown instead of sending a
            // request.
            String voteItemIdList = voteAdapter.getMeVoteId();
            if (TextUtils.isEmpty(voteItemIdList)) {
                ToastUtil.showToast(mContext, getString(R.string.team_vote_must_select_one));
            } else {
                vote(voteItemIdList);
            }
        });

        // Resend asks for confirmation, then reposts the stored vote message to the room as a new
        // message.
        findViewById(R.id.tvResend).setOnClickListener(v -> {
            SelectionFrame selectionFrame = new SelectionFrame(mContext); // 自定义的对话框
            selectionFrame.setSomething(getString(R.string.team_vote_resend),
                    getString(R.string.team_vote_resend_tip), new SelectionFrame.OnSelectionFrameClickListener() {
                        @Override
                        public void cancelClick() {

                        }

                        @Override
                        public void confirmClick() {
                            // The message is looked up by own user id, room jid and message id; if
                            // it is gone, an "unknown" toast is shown and nothing is sent.
                            ChatMessage msg = ChatMessageDao.getInstance().findMsgById(coreManager.getSelf().getUserId(), roomJid, msgId);
                            if (msg != null) {
                                Friend friend = FriendDao.getInstance().getFriend(CoreManager.requireSelf(MyApplication.getContext()).getUserId(), roomJid);
                                if (friend != null) {
                                    // A room timeout of -1 or 0 gives delete time -1; otherwise
                                    // delete time is now in seconds plus the timeout in days, e.g.
                                    // a timeout of 7 adds 7*86400 = 604800 seconds. With no Friend
                                    // record the message's existing delete time is kept.
                                    if (friend.getChatRecordTimeOut() == -1
                                            || friend.getChatRecordTimeOut() == 0) {
                                        msg.setDeleteTime(-1);
                                    } else {
                                        // 时间戳有关
                                        msg.setDeleteTime((TimeUtils.sk_time_current_time() / 1000) + (long) (friend.getChatRecordTimeOut() * 24 * 60 * 60));
                                    }
                                }
                                // A fresh packet id (a random UUID with its dashes removed) makes
                                // the resend a distinct message rather than a copy of the stored
                                // one.
                                msg.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
                                TimeUtils.fillTimeSend(msg);
                                // Listeners are told about the new message only if the local save
                                // succeeded; the room send and closing the screen happen either
                                // way.
                                if (ChatMessageDao.getInstance().saveNewSingleChatMessage(coreManager.getSelf().getUserId(), roomJid, msg)) {
                                    ListenerManager.getInstance().notifyNewMesssage(coreManager.getSelf().getUserId(), roomJid, msg, true);
                                }
                                coreManager.sendMucChatMessage(roomJid, msg);
                                finish();
                            } else {
                                ToastUtil.showToast(mContext, getString(R.string.unknown));
                            }
                        }
                    });
            selectionFrame.show();
        });
        // Ending the vote also goes through a confirmation dialog before calling finishVote.
        findViewById(R.id.tvOutVote).setOnClickListener(v -> {
            SelectionFrame selectionFrame = new SelectionFrame(mContext); // 自定义的对话框
            selectionFrame.setSomething(getString(R.string.team_vote_finish),
                    getString(R.string.team_vote_finish_tip), new SelectionFrame.OnSelectionFrameClickListener() {
                        @Override
                        public void cancelClick() {

                        }

                        @Override
                        public void confirmClick() {
                            finishVote();
                        }
                    });
            selectionFrame.show();
        });
    }

    private void loadData() {
        // The progress dialog is dismissed in both the response and error callbacks.
        DialogHelper.showDefaulteMessageProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("id", voteId);

        HttpUtils.get().url(coreManager.getConfig().TEAM_VOTE_DETAIL)
                .params(params)
                .build()
                .execute(new BaseCallback<VoteDetail>(VoteDetail.class) {

                    @Override
                    public void onResponse(ObjectResult<VoteDetail> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(mContext, result, false)) {
                            voteDetail = result.getData();
                            // Only the creator sees the settings button.
                            ivTitleRight.setVisibility(TextUtils.equals(coreManager.getSelf().getUserId(),
                                    voteDetail.getUserId()) ? View.VISIBLE : View.GONE);
                            AvatarHelper.getInstance().displayAvatar(voteDetail.getNickname(), voteDetail.getUserId(),
                                    ivHead, true);

                            tvName.setText(voteDetail.getNickname());
                            // createTime is in seconds, so it is multiplied by 1000 for the
                            // millisecond formatter.
                            tvTime.setText(TimeUtils.s_long_2_str(voteDetail.getCreateTime() * 1000L));

                            // End time -1 means no deadline; otherwise the vote is open while
                            // endTime is later than now in seconds, e.g. endTime 500 with now 600
                            // counts as ended and shows the finished tag.
                            isNotEndVote = voteDetail.getEndTime() == -1 || voteDetail.getEndTime() > (TimeUtils.sk_time_current_time() / 1000);
                            findViewById(R.id.tvFinish).setVisibility(isNotEndVote ? View.GONE : View.VISIBLE);

                            tvTitle.setText(voteDetail.getTitle());

                            // Type 1 reads as multi-select and any other value as single-select,
                            // with a "not public" suffix unless publicResult is 1.
                            String type = getString(voteDetail.getType() == 1 ? R.string.multi_select : R.string.team_vote_single_select)
                                    + (voteDetail.getPublicResult() == 1 ? "" : getString(R.string.team_vote_not_public));
                            tvType.setText(type);

                            tvTotalNum.setText(VoteDetailActivity.this.getString(R.string.team_vote_total_ticket_num,
                                    voteDetail.getTotalCount()));
                            // With private results only the creator sees the total ticket count.
                            if (voteDetail.getPublicResult() == 0 &&
                                    !TextUtils.equals(coreManager.getSelf().getUserId(), voteDetail.getUserId())) {
                                tvTotalNum.setVisibility(View.GONE);
                            }

                            // The resend/end panel is shown only to the creator and only while the
                            // vote is open.
                            if (TextUtils.equals(coreManager.getSelf().getUserId(), voteDetail.getUserId()) && isNotEndVote) {
                                findViewById(R.id.llMore).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.llMore).setVisibility(View.GONE);
                            }

                            // Clearing and refilling keeps the same list object the adapter reads,
                            // so a refresh is enough.
                            data.clear();
                            data.addAll(voteDetail.getVoteItemList());
                            voteAdapter.notifyDataSetChanged();

                            // 我是否已投过该投票
                            if (voteDetail.getHaveVote() == 0 && isNotEndVote) {
                                tvMeVote.setVisibility(View.VISIBLE);
                            } else {
                                tvMeVote.setVisibility(View.GONE);
                            }
                        } else if (result.getResultCode() == 0) {
                            ivTitleRight.setVisibility(View.GONE);
                            findViewById(R.id.nsvVoteDetail).setVisibility(View.GONE);
                            findViewById(R.id.rlVoteHasDelete).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * Each row holds two layouts, a results layout (llDetail) and a voting layout (llVote), and
     * binding shows exactly one of them.
     */
    static class VoteViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llDetail;
        TextView tvOptionsTitle;
        ImageView ivSelected;

        LinearLayout llStatistics;
        TextView tvNum;
        TextView tvPercent;
        ProgressBar pbPercent;
        TextView tvName;

        LinearLayout llVote;// 显示投票的布局
        LinearLayout llVote2;
        CheckBox cbSelect;
        TextView tvOptions;

        public VoteViewHolder(@NonNull View itemView) {
            super(itemView);
            llDetail = itemView.findViewById(R.id.llDetail);
            tvOptionsTitle = itemView.findViewById(R.id.tvOptionsTitle);
            ivSelected = itemView.findViewById(R.id.ivSelected);

            llStatistics = itemView.findViewById(R.id.llStatistics);
            tvNum = itemView.findViewById(R.id.tvNum);
            tvPercent = itemView.findViewById(R.id.tvPercent);
            pbPercent = itemView.findViewById(R.id.pbPercent);
            tvName = itemView.findViewById(R.id.tvName);

            llVote = itemView.findViewById(R.id.llVote);
            llVote2 = itemView.findViewById(R.id.llVote2);
            cbSelect = itemView.findViewById(R.id.cbSelect);
            tvOptions = itemView.findViewById(R.id.tvOptions);

            ButtonColorChange.tintProgressBar(pbPercent);
        }
    }

    /**
     * Binding reads the outer data, isVoting, isNotEndVote and voteDetail, so every change to
     * these needs notifyDataSetChanged.
     */
    class VoteAdapter extends RecyclerView.Adapter<VoteViewHolder> {

        @NonNull
        @Override
        public VoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VoteViewHolder(LayoutInflater.from(mContext).
                    inflate(R.layout.team_item_vote_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VoteViewHolder holder, int position) {
            VoteDetail.ItemVote voteItem = data.get(position);

            if (voteItem != null) {
                if (isVoting) {
                    holder.llDetail.setVisibility(View.GONE);
                    holder.llVote.setVisibility(View.VISIBLE);
                } else {
                    holder.llDetail.setVisibility(View.VISIBLE);
                    holder.llVote.setVisibility(View.GONE);
                }

                holder.tvOptionsTitle.setText(voteItem.getName());
                // The check mark shows the options the current user already voted for.
                holder.ivSelected.setVisibility(voteItem.getHaveVote() == 1 ? View.VISIBLE : View.GONE);
                // Ticket count is the size of the option's voter list.
                holder.tvNum.setText(getString(R.string.team_vote_ticket_num, voteItem.getUserList().size()));
                int percent;
                if (voteDetail.getTotalCount() > 0) {
                    // Integer percent of all tickets, rounded down: 1 of 3 tickets gives 100/3 =
                    // 33; a total of 0 gives 0 and avoids dividing by zero.
                    percent = (voteItem.getUserList().size() * 100) / voteDetail.getTotalCount();
                } else {
                    percent = 0;
                }
                holder.tvPercent.setText(percent + "%");
                holder.pbPercent.setProgress(percent);
                holder.tvName.setText(voteItem.getUserNameList());
                // Private results are hidden from everyone but the creator, and the bar is reset
                // to 0 so a reused row shows no old progress.
                if (voteDetail.getPublicResult() == 0 &&
                        !TextUtils.equals(coreManager.getSelf().getUserId(), voteDetail.getUserId())) {
                    holder.llStatistics.setVisibility(View.GONE);
                    holder.tvName.setVisibility(View.GONE);
                    holder.pbPercent.setProgress(0);
                } else {
                    holder.llStatistics.setVisibility(View.VISIBLE);
                    holder.tvName.setVisibility(View.VISIBLE);
                }
                // Once the vote has ended the bar is emptied, though the percent text stays.
                if (!isNotEndVote) {
                    holder.pbPercent.setProgress(0);
                }
                // Tapping the statistics opens the voter list, passing the group id, the voters
                // serialized to JSON, and this row's percent.
                holder.llStatistics.setOnClickListener(v -> VoteDetailListActivity.start(mContext,
                        voteDetail.getGroupId(), JSON.toJSONString(voteItem.getUserList()), percent));

                // 针对选择框的颜色统一修改
                ColorStateList colorStateList = SkinUtils.getSkin(VoteDetailActivity.this.mContext).getCheckBoxColorState();
                holder.cbSelect.setButtonTintList(colorStateList);

                // Checked state comes from the item, not the view, so selections survive scrolling
                // and rebinds.
                holder.cbSelect.setChecked(voteItem.isChecked());
                holder.tvOptions.setText(voteItem.getName());
                holder.llVote2.setOnClickListener(v -> {
                    boolean isChecked = voteItem.isChecked();
                    voteItem.setChecked(!isChecked);

                    // 单选才相互影响
                    if (voteDetail.getType() == 0 && !isChecked) {
                        List<VoteDetail.ItemVote> temp = data;
                        for (int i = 0; i < temp.size(); i++) {
                            if (i != position) {
                                temp.get(i).setChecked(false);
                            }
                        }
                    }

                    // A full refresh is needed because other rows' checkboxes may have changed.
                    notifyDataSetChanged();
                });
            }
        }

        @Override
        public long getItemId(int i) {
            // Item id is just the adapter position.
            return i;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Joins the ids of the checked items with commas in list order and no trailing comma, e.g.
         * A and C checked gives "idA,idC"; with none checked it returns an empty string.
         */
        public String getMeVoteId() {
            StringBuilder builder = new StringBuilder();
            List<VoteDetail.ItemVote> list = new ArrayList<>();
            for (VoteDetail.ItemVote itemaVote : data) {
                if (itemaVote.isChecked()) {
                    list.add(itemaVote);
                }
            }
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        builder.append(list.get(i).get_id());
                    } else {
                        builder.append(list.get(i).get_id()).append(",");
                    }
                }
                return builder.toString();
            } else {
                return "";
            }
        }
    }

    /**
     * Sends the comma-joined option ids for this vote; on success it leaves voting mode and calls
     * loadData, which brings back its own progress dialog and refreshes counts and the "already
     * voted" state.
     */
    private void vote(String voteItemIdList) {
        DialogHelper.showDefaulteMessageProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("voteId", voteId);
        params.put("voteItemIdList", voteItemIdList);

        HttpUtils.get().url(coreManager.getConfig().TEAM_VOTE)
                .params(params)
                .build()
                .execute(new BaseCallback<VoteDetail>(VoteDetail.class) {

                    @Override
                    public void onResponse(ObjectResult<VoteDetail> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            isVoting = false;
                            btnVote.setVisibility(View.GONE);
                            loadData();
                        } else {
                            // On a failed result only the dialog is closed, so the user stays in
                            // voting mode with the selection kept.
                            DialogHelper.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * Ends the vote on the server, then updates the screen locally without reloading: the finished
     * tag shows, the creator panel, prompt and submit button hide, and rows rebind with
     * isNotEndVote false so their bars empty.
     */
    private void finishVote() {
        DialogHelper.showDefaulteMessageProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("id", voteId);

        HttpUtils.get().url(coreManager.getConfig().TEAM_VOTE_FINISH)
                .params(params)
                .build()
                .execute(new BaseCallback<VoteDetail>(VoteDetail.class) {

                    @Override
                    public void onResponse(ObjectResult<VoteDetail> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(mContext, result)) {
                            findViewById(R.id.tvFinish).setVisibility(View.VISIBLE);
                            findViewById(R.id.llMore).setVisibility(View.GONE);

                            tvMeVote.setVisibility(View.GONE);
                            btnVote.setVisibility(View.GONE);
                            isVoting = false;

                            isNotEndVote = false;
                            voteAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * Sent when the public-result setting changes; it updates the cached flag and the type label
     * only, without rebinding rows or the total count.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventVotePublicResultRefresh event) {
        voteDetail.setPublicResult(event.isPublicResult() ? 1 : 0);

        String type = getString(voteDetail.getType() == 1 ? R.string.multi_select : R.string.team_vote_single_select)
                + (voteDetail.getPublicResult() == 1 ? "" : getString(R.string.team_vote_not_public));
        tvType.setText(type);
    }

    /**
     * A finish event closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventFinish event) {
        this.finish();
    }
}
