/*
 * Shows the current user's pending requests to join a company, read from the local chat message
 * store, and lets the user approve them. onCreate fills the shared data list, and an inner
 * RecyclerView adapter binds one row per message. Tapping a row's approve button stores that
 * message in cSelectChatMessage and opens ChangeEmployeeDepartment. The departmentId that comes
 * back through onActivityResult is sent, with the stored message's ids, to the confirm-join
 * endpoint. On success the message is flagged as handled, both in memory and through the DAO,
 * which hides its button.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NewColleagueActivity extends BaseActivity {
    /**
     * Shared by the adapter, which reads it on every bind and count, and by the click handler,
     * which picks the selected message out of it.
     */
    private List<ChatMessage> data = new ArrayList<>();
    private NewColleagueAdapter adapter;
    /**
     * Set only by a button click and read later in passApply, so a click must come before any
     * department result is processed.
     */
    private ChatMessage cSelectChatMessage;

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, NewColleagueActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_new_colleague);
        initActionBar();
        // initData runs before initView so the adapter's first layout already sees the loaded
        // list; no notify call follows the load.
        initData();
        initView();
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.tv_title_center)).setText(getString(R.string.new_colleague));
    }

    private void initData() {
        // The DAO's return value replaces the field, so the adapter shows whatever list comes back
        // rather than the initial empty one.
        data = ChatMessageDao.getInstance().getOneGroupChatMessages(data, coreManager.getSelf().getUserId(), "999", TimeUtils.sk_time_current_time(), 100);
    }

    private void initView() {
        RecyclerView ryNewColleague = findViewById(R.id.ryNewColleague);
        ryNewColleague.setLayoutManager(new LinearLayoutManager(mContext));
        ryNewColleague.setAdapter(adapter = new NewColleagueAdapter());
    }

    private void passApply(String departmentId) {
        Map<String, String> params = new HashMap<>();
        params.put("companyId", cSelectChatMessage.getObjectId());
        params.put("departmentId", departmentId);
        params.put("joinUserId", cSelectChatMessage.getFromUserId());
        // The request pairs the message's objectId as companyId and its sender as joinUserId with
        // the department picked in the other screen.
        HttpUtils.get().url(coreManager.getConfig().ORG_COMPANY_MANAGER_CONFIRM_JOIN).params(params)
                .build().execute(new BaseCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (Result.checkSuccess(mContext, result)) {
                    ToastUtil.showToast(mContext, getString(R.string.success));
                    // Other EventBus subscribers get an "Update" event; this screen refreshes
                    // itself through the lines below.
                    EventBus.getDefault().post(new MessageEvent("Update"));
                    // isDownload doubles as the "approved" flag: onBindViewHolder hides the
                    // approve button when it is true. The DAO call below is given the same packet
                    // id and true.
                    cSelectChatMessage.setDownload(true);
                    adapter.notifyDataSetChanged();
                    ChatMessageDao.getInstance().updateServiceGradeMessageStatus(coreManager.getSelf().getUserId(), "999", cSelectChatMessage.getPacketId(), true);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a network failure the message stays unflagged, so its button remains and the
                // user can retry.
                ToastUtil.showErrorNet(mContext);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and only with RESULT_OK and a non-null Intent. A
        // cancelled pick does nothing.
        switch (requestCode) {
            case 1: {
                if (resultCode == RESULT_OK && data != null) {
                    passApply(data.getStringExtra("departmentId"));
                }
            }
        }
    }

    class NewColleagueAdapter extends RecyclerView.Adapter<NewColleagueHolder> {

        @NonNull
        @Override
        public NewColleagueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NewColleagueHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_new_colleague, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NewColleagueHolder holder, int position) {
            ChatMessage item = data.get(position);
            if (item != null) {
                AvatarHelper.getInstance().displayAvatar(item.getFromUserId(), holder.ivHead, true);
                Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), item.getFromUserId());
                String name;
                if (friend != null) {
                    name = friend.getShowName();
                } else {
                    name = item.getFromUserName();
                }
                // The name prefers the local friend entry's display name and falls back to the
                // sender name carried in the message. getFilePath fills the second placeholder.
                holder.tvName.setText(getString(R.string.apply_join, name, item.getFilePath()));
                if (!TextUtils.isEmpty(item.getContent())) {
                    holder.tvContent.setText(item.getContent());
                } else {
                    // Rows are recycled, so the content is cleared explicitly; otherwise an
                    // earlier row's text would remain.
                    holder.tvContent.setText("");
                }
                // timeSend is divided by 1000 before formatting, so 90,000 becomes 90.
                holder.tvApplyTime.setText(TimeUtils.skNearbyTimeString(item.getTimeSend() / (long) 1000));
                holder.btnPassApply.setVisibility(item.isDownload() ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    class NewColleagueHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvContent;
        TextView tvApplyTime;
        Button btnPassApply;

        NewColleagueHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvApplyTime = itemView.findViewById(R.id.tvApplyTime);
            btnPassApply = itemView.findViewById(R.id.btnPassApply);
            ButtonColorChange.colorChange(mContext, btnPassApply, R.drawable.bg_company_search_join);
            btnPassApply.setOnClickListener(v -> {
                // The position is read when the button is clicked, not when the row is bound, so
                // it matches the row's current place in data.
                cSelectChatMessage = data.get(getAdapterPosition());
                ChangeEmployeeDepartment.start(NewColleagueActivity.this, cSelectChatMessage.getObjectId());
            });
        }
    }
}
