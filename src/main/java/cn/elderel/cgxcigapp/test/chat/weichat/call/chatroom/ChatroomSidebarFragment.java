/*
 * Shows the members of a chat-room meeting in a side list, built from a meeting record passed as a
 * JSON argument and kept current by server reloads and event-bus messages. loadData fetches the
 * whole member list, sort orders it, and the nested adapter renders it. A count observer refreshes
 * the total label, the fold button and the avatar overlay whenever the row count changes.
 * onAudioLevelChanged feeds a map of recent audio levels that the view holder reads to show a
 * talking animation, and member clicks go to whichever host activity or parent fragment implements
 * Parent.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomUser;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventChatroomUnban;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.FriendHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DisplayUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.ImageOverlayView;
import cn.elderel.cgxcigapp.test.chat.weichat.view.OnItemCountChangedObserver;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import okhttp3.Call;

public class ChatroomSidebarFragment extends EasyFragment {

    /**
     * Set by sort to the member whose id matches the meeting record's user id, and cleared in
     * onDetach; being static, it is shared by every instance of this fragment.
     */
    public static ChatroomUser OWNER_USER;
    private String meetingId;
    private MeetingRecord meetingRecord;
    /**
     * Fragment-level fold flag, toggled by the fold button and copied into the adapter's own flag.
     */
    private boolean fold;

    private InMeetingAdapter inMeetingAdapter;
    private View ivFold;

    /**
     * < userId, talkLevel>
     */
    private final Map<String, Double> audioLevelMap = new HashMap<>();
    /**
     * Current members in display order; loadData and sort assign a new list here rather than
     * editing the old one, and the adapter and the count observer both read this field directly.
     */
    private List<ChatroomUser> data = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_chatroom_sidebar;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean viewCreated) {
        // Nothing is set up when no view was created, so meetingId and meetingRecord stay null in
        // that case.
        if (!viewCreated) {
            return;
        }
        Bundle bundle = requireArguments();
        String meetingRecordStr = bundle.getString("meetingRecord");
        // The "meetingRecord" argument must be present; a missing string throws
        // NullPointerException before any parsing.
        Objects.requireNonNull(meetingRecordStr);
        meetingRecord = JSON.parseObject(meetingRecordStr, MeetingRecord.class);
        meetingId = meetingRecord.getMeetId();
        // initView must run first, because loadData's callback notifies the adapter that initView
        // creates.
        initView();
        loadData();
    }

    @Override
    public void onDetach() {
        // Clearing the static owner here keeps a later instance from seeing this instance's member
        // until its own sort runs.
        OWNER_USER = null;
        super.onDetach();
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        inMeetingAdapter = new InMeetingAdapter();
        recyclerView.setAdapter(inMeetingAdapter);

        ivFold = findViewById(R.id.ivFold);
        // Folding limits the adapter to three rows and turns the arrow 180 degrees; unfolding
        // allows up to 99 rows again and resets the rotation to 0.
        ivFold.setOnClickListener(view -> {
            fold = !fold;
            inMeetingAdapter.setFold(fold);
            if (fold) {
                view.setRotation(180);
            } else {
                view.setRotation(0);
            }
        });

        View llTotal = findViewById(R.id.llTotal);
        // Opens the full member list in a dialog; a click there reaches the same parent callback
        // as a row click.
        llTotal.setOnClickListener(
                view -> ChatroomUserListDialog.show(
                        mContext,
                        data,
                        new ItemClickListener()
                )
        );
        ImageOverlayView imageOverlayView = findViewById(R.id.imageOverlayView);
        TextView tvNumber = findViewById(R.id.tvTotal);
        // The label shows a count of 0 until the first load triggers the observer.
        tvNumber.setText(
                getString(R.string.chatroom_total_count_place_holder, 0)
        );

        // Counts come from data.size() rather than the adapter's count, so the total and the
        // overlay cover every member even when rows are folded to 3 or capped at 99.
        inMeetingAdapter.registerAdapterDataObserver(
                new OnItemCountChangedObserver() {
                    @Override
                    protected void onItemCountChanged() {
                        // The fold button only matters when folding would hide rows, so with three
                        // or fewer members it is invisible but still takes its space.
                        if (data.size() > 3) {
                            ivFold.setVisibility(View.VISIBLE);
                        } else {
                            ivFold.setVisibility(View.INVISIBLE);
                        }
                        tvNumber.setText(
                                getString(R.string.chatroom_total_count_place_holder, data.size())
                        );
                        imageOverlayView.setData(
                                data,
                                user -> new ImageOverlayView.Item(user.getUserId(), user.getUserName())
                        );
                    }
                }
        );
    }

    /**
     * Applies a meeting message to the member list according to its type number; types not handled
     * below change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventMeetingRefresh eventMeetingRefresh) {
        ChatMessage chatMessage = eventMeetingRefresh.getChatMessage();
        // Type 180 drops the local view of the list and fetches the whole list from the server
        // again.
        if (chatMessage.getType() == 180) {
            loadData();
            return;
        }
        if (chatMessage.getType() == 181) {
            String userId;
            // For type 181 the affected member is toUserId, falling back to fromUserId when
            // toUserId is empty; only the first match is removed, and the loop breaks right after
            // the removal so the for-each iterator never advances over the changed list.
            if (TextUtils.isEmpty(chatMessage.getToUserId())) {
                userId = chatMessage.getFromUserId();
            } else {
                userId = chatMessage.getToUserId();
            }
            for (ChatroomUser user : data) {
                if (TextUtils.equals(user.getUserId(), userId)) {
                    data.remove(user);
                    inMeetingAdapter.notifyDataSetChanged();
                    break;
                }
            }
            return;
        }
        if (chatMessage.getType() == 183) {
            // Type 183 replaces the record's user id with the message content, so the following
            // sort moves that member to the top and makes it OWNER_USER.
            meetingRecord.setUserId(chatMessage.getContent());
            sort();
            inMeetingAdapter.notifyDataSetChanged();
            return;
        }
        // Type 193 acts only when the content is "1", setting microphone state 1 on the member
        // named by objectId; any other content leaves the list untouched.
        if (chatMessage.getType() == 193
                && TextUtils.equals(chatMessage.getContent(), "1")) {
            for (int i = 0; i < data.size(); i++) {
                ChatroomUser user = data.get(i);
                if (TextUtils.equals(chatMessage.getObjectId(), user.getUserId())) {
                    user.setStateMicrophone(1);
                    inMeetingAdapter.notifyItemChanged(i);
                    break;
                }
            }
            return;
        }
        // Type 191 sets the manager flag when the content is "1" and clears it otherwise,
        // redrawing only that row without sorting again.
        if (chatMessage.getType() == 191) {
            for (int i = 0; i < data.size(); i++) {
                ChatroomUser user = data.get(i);
                if (TextUtils.equals(chatMessage.getObjectId(), user.getUserId())) {
                    user.setManager(TextUtils.equals(chatMessage.getContent(), "1"));
                    inMeetingAdapter.notifyItemChanged(i);
                    break;
                }
            }
            return;
        }
        if (chatMessage.getType() == 194) {
            for (int i = 0; i < data.size(); i++) {
                ChatroomUser user = data.get(i);
                if (TextUtils.equals(chatMessage.getObjectId(), user.getUserId())) {
                    user.setStateMicrophone(0);
                    // Type 194 also stamps the current time in milliseconds, which sort uses to
                    // order members whose other keys tie.
                    user.setSetMicrophoneTime(System.currentTimeMillis());
                    inMeetingAdapter.notifyItemChanged(i);
                    break;
                }
            }
            return;
        }
    }

    /**
     * Clears the banned flag on the first member whose id matches the event's user; the row
     * binding reads no banned flag, and the adapter is not notified.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventChatroomUnban unban) {
        for (int i = 0; i < data.size(); i++) {
            ChatroomUser user = data.get(i);
            if (TextUtils.equals(user.getUserId(), unban.getUser().getUserId())) {
                if (user.isBanned()) {
                    user.setBanned(false);
                }
                break;
            }
        }
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // pageIndex 0 together with pageSize Integer.MAX_VALUE asks for every member in a single
        // page.
        params.put("chatRoomId", meetingId);
        params.put("pageIndex", String.valueOf(0));
        params.put("pageSize", String.valueOf(Integer.MAX_VALUE));
        HttpUtils.get().url(coreManager.getConfig().TEAM_CHATROOM_IN_MEETING_LIST)
                .params(params)
                .build()
                .execute(new ListCallback<ChatroomUser>(ChatroomUser.class) {
                    @Override
                    public void onResponse(ArrayResult<ChatroomUser> result) {
                        if (Result.checkSuccess(MyApplication.getContext(), result)) {
                            // A response that arrives after the fragment has left its activity is
                            // dropped, so the views of a detached fragment are not touched.
                            if (getActivity() == null) {
                                return;
                            }
                            // A successful result without data empties the list rather than
                            // keeping old members; a failed check leaves the list unchanged.
                            if (result != null && result.getData() != null) {
                                data = result.getData();
                                sort();
                            } else {
                                data = new ArrayList<>();
                            }
                            inMeetingAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network error only shows a toast and keeps the current list.
                        ToastUtil.showErrorNet(MyApplication.getContext());
                    }
                });
    }

    /**
     * Builds data as a new sorted list. The peek step sees each member once, recording OWNER_USER
     * and replacing the name with FriendHelper's display name. The comparator ranks the owner
     * first, then managers, then open microphones, then the smaller microphone time, then the
     * smaller join time.
     */
    private void sort() {
        data = data.stream()
                .peek(user -> {
                    if (TextUtils.equals(user.getUserId(), meetingRecord.getUserId())) {
                        OWNER_USER = user;
                    }
                    user.setUserName(FriendHelper.getShowName(user.getUserId(), user.getUserName()));
                })
                .sorted((u1, u2) -> {
                    // Matching ids compare as 0, so the owner checks below never rank a member
                    // against itself.
                    if (u1 == u2 || TextUtils.equals(u1.getUserId(), u2.getUserId())) {
                        return 0;
                    }
                    if (TextUtils.equals(u1.getUserId(), meetingRecord.getUserId())) {
                        return -1;
                    }
                    if (TextUtils.equals(u2.getUserId(), meetingRecord.getUserId())) {
                        return 1;
                    }
                    if (u1.isManager() && !u2.isManager()) {
                        return -1;
                    }
                    if (u2.isManager() && !u1.isManager()) {
                        return 1;
                    }
                    if (u1.isOpenMicrophone() != u2.isOpenMicrophone()) {
                        return u1.isOpenMicrophone() ? -1 : 1;
                    }
                    // The earlier time sorts first: with times 100 and 200, the member at 100 gets
                    // -1 and stays ahead.
                    if (u1.getSetMicrophoneTime() != u2.getSetMicrophoneTime()) {
                        return u1.getSetMicrophoneTime() >= u2.getSetMicrophoneTime() ? 1 : -1;
                    }
                    if (u1.getJoinTime() != u2.getJoinTime()) {
                        return u1.getJoinTime() >= u2.getJoinTime() ? 1 : -1;
                    }
                    return 0;
                })
                .collect(Collectors.toList());
    }

    /**
     * Levels above 0.07 count as talking, and a user with no earlier entry counts as level 0; rows
     * are redrawn only when that state flips. For example, 0.05 followed by 0.1 turns false into
     * true and refreshes the user's row, while 0.1 followed by 0.3 only updates the map.
     */
    public void onAudioLevelChanged(final String userId, final double audioLevel) {
        Double exists = audioLevelMap.get(userId);
        double v = exists == null ? 0 : exists;
        boolean talking1 = v > 0.07;
        boolean talking2 = audioLevel > 0.07;
        audioLevelMap.put(userId, audioLevel);
        if (talking1 == talking2) {
            // 说话状态未变化
            return;
        }
        inMeetingAdapter.updateByUserId(userId);
    }

    /**
     * Forwards dialog clicks to the host; requireParent throws if no host implements Parent.
     */
    private class ItemClickListener implements ChatroomUserListDialog.OnItemClickListener {
        @Override
        public void onItemClick(ChatroomUser user, int position) {
            requireParent().onUserClick(user);
        }
    }

    /**
     * Binds one member row, whose info slot shows just one of the talking animation, the role
     * badge or the row number.
     */
    class InMeetingViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivHead = itemView.findViewById(R.id.ivHead);
        private View llInfo = itemView.findViewById(R.id.llInfo);
        private View vSpace = itemView.findViewById(R.id.vSpace);
        private ImageView ivTalking = itemView.findViewById(R.id.ivTalking);
        private ImageView ivRole = itemView.findViewById(R.id.ivRole);
        private TextView tvNumber = itemView.findViewById(R.id.tvNumber);
        private ImageView ivMicrophone = itemView.findViewById(R.id.ivMicrophone);

        public InMeetingViewHolder(@NonNull View itemView) {
            super(itemView);
            ButtonColorChange.tintImageView(ivTalking);
        }

        public void bind(ChatroomUser chatroomUser) {
            AvatarHelper.getInstance().displayAvatar(
                    chatroomUser.getUserName(),
                    chatroomUser.getUserId(),
                    ivHead,
                    true
            );

            int infoBackgroundColor;
            int spaceDp;
            // Talking takes precedence over role, so a talking owner or manager shows the
            // animation instead of the badge.
            if (isTalking(chatroomUser.getUserId())) {
                infoBackgroundColor = 0x29000000;
                spaceDp = 4;
                showInfoViewByIndex(0);
            } else if (TextUtils.equals(chatroomUser.getUserId(), meetingRecord.getUserId()) || chatroomUser.isManager()) {
                spaceDp = 1;
                showInfoViewByIndex(1);
                Context context = ivRole.getContext();
                // The manager check comes first, so a member who is both owner and manager gets
                // the manager badge and color.
                if (chatroomUser.isManager()) {
                    infoBackgroundColor = 0xFFFF9900;
                    ivRole.setImageResource(R.mipmap.chatroom_side_text_manager);
                } else {
                    infoBackgroundColor = SkinUtils.getSkin(context).getAccentColor();
                    ivRole.setImageResource(R.mipmap.chatroom_side_text_owner);
                }
            } else {
                infoBackgroundColor = 0x29000000;
                spaceDp = 4;
                showInfoViewByIndex(2);
            }
            llInfo.setBackgroundTintList(ColorStateList.valueOf(infoBackgroundColor));

            // Numbers are 1-based from the adapter position, so the first row shows 1.
            tvNumber.setText(String.valueOf(getAdapterPosition() + 1));

            // The spacer is 4 dp high beside the number or the animation and 1 dp beside a role
            // badge; both the spacer and the microphone icon are gone while the microphone is
            // closed.
            if (chatroomUser.isOpenMicrophone()) {
                vSpace.setLayoutParams(
                        new LinearLayout.LayoutParams(0,
                                DisplayUtil.dip2px(vSpace.getContext(), spaceDp)));
                vSpace.setVisibility(View.VISIBLE);
                ivMicrophone.setVisibility(View.VISIBLE);
            } else {
                vSpace.setVisibility(View.GONE);
                ivMicrophone.setVisibility(View.GONE);
            }
        }

        /**
         * Uses the same 0.07 threshold as onAudioLevelChanged, so the redraw it triggers matches
         * what the row shows.
         */
        private boolean isTalking(String userId) {
            Double aDouble = audioLevelMap.get(userId);
            return aDouble != null && aDouble > 0.07;
        }

        /**
         * 只会显示一个信息视图
         */
        private void showInfoViewByIndex(int index) {
            // Index 0 is the talking animation, 1 the role badge and 2 the number.
            List<View> list = Arrays.asList(ivTalking, ivRole, tvNumber);
            for (int i = 0; i < list.size(); i++) {
                View view = list.get(i);
                if (i == index) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
            // The drawable is cast to AnimationDrawable and runs only while visible, so hidden
            // rows stop animating.
            if (ivTalking.getVisibility() == View.VISIBLE) {
                ((AnimationDrawable)ivTalking.getDrawable()).start();
            } else {
                ((AnimationDrawable)ivTalking.getDrawable()).stop();
            }
        }
    }

    class InMeetingAdapter extends RecyclerView.Adapter<InMeetingViewHolder> {

        /**
         * Kept apart from the fragment's fold flag; setFold copies the value in and redraws all
         * rows.
         */
        private boolean fold;

        @NonNull
        @Override
        public InMeetingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chatroom_item_sitebar_user, parent, false);
            return new InMeetingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull InMeetingViewHolder holder, int position) {
            ChatroomUser user = data.get(position);
            holder.bind(user);
            holder.itemView.setOnClickListener(view -> requireParent().onUserClick(user));
        }

        @Override
        public int getItemCount() {
            // Folded shows at most 3 rows and unfolded at most 99; for example, 120 members
            // unfolded show 99 rows.
            if (fold) {
                return Math.min(3, data.size());
            } else {
                return Math.min(99, data.size());
            }
        }

        public void setFold(boolean fold) {
            this.fold = fold;
            notifyDataSetChanged();
        }

        /**
         * Redraws every row whose member has this id, not just the first.
         */
        public void updateByUserId(String userId) {
            for (int i = 0; i < data.size(); i++) {
                final ChatroomUser user = data.get(i);
                if (TextUtils.equals(user.getUserId(), userId)) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Returns the live field rather than a copy; a later load or sort swaps in a new list that
     * only a fresh call returns.
     */
    public List<ChatroomUser> getData() {
        return data;
    }

    @NonNull
    private Parent requireParent() {
        Parent parent = getParent();
        if (parent == null) {
            throw new IllegalStateException("parent is null");
        }
        return parent;
    }

    @Nullable
    private Parent getParent() {
        if (getActivity() instanceof Parent) {
            return ((Parent)getActivity());
        }
        if (getParentFragment() instanceof Parent) {
            return ((Parent)getParentFragment());
        }
        return null;
    }

    /**
     * Hosts implement this to receive member clicks through OnUserClickListener.
     */
    public interface Parent extends OnUserClickListener {

    }
}
