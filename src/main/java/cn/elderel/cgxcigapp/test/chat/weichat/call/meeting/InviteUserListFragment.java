/*
 * Lists people who can be called into a meeting: either the members of a group room fetched from
 * the server, or the user's local friends. Anyone already marked as in the meeting is left out.
 * The bundle from newInstance is read on first creation. loadData then fills the fragment's list,
 * filterInMeetingUser removes users already present, and setData hands the adapter either that
 * list or a search-filtered copy. Event bus messages drive reloads, rebinds and search changes.
 * Tapping a row's call button asks the server to call the user, raises a shared per-meeting call
 * count and sends the user an invite chat message.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.meeting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.CloudFriendInfoUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.MucRoomMember;
import cn.elderel.cgxcigapp.test.chat.weichat.call.Jitsi_connecting_second;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingInviteRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingInviteRefresh2;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingSearchRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.util.Constants;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.CircleImageView;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

public class InviteUserListFragment extends EasyFragment {

    private String meetingId;

    private InviteMeetingAdapter inviteMeetingAdapter;
    /**
     * Values 3 and 9 each pick their own invite text and message type when calling; any other
     * value takes the last branch.
     */
    private int meetType;
    /**
     * List source: 1 loads the room's members from the server and any other value lists local
     * friends. It defaults to 2 when the argument is absent.
     */
    private int type;

    /**
     * Master list after users already in the meeting are removed. Search filtering never changes
     * it, only the copy given to the adapter.
     */
    private List<Item> data = new ArrayList<>();
    /**
     * Last key from the search box; null or empty means no filter.
     */
    private String searchKey;
    private String roomId;

    /**
     * Callers pass the list source second and the meeting kind third, and each is stored under its
     * own key.
     */
    public static InviteUserListFragment newInstance(String meetingId, int type, int meetType, String roomId) {
        InviteUserListFragment fragment = new InviteUserListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("meetingId", meetingId);
        bundle.putInt("type", type);
        bundle.putInt("meetType", meetType);
        bundle.putString("roomId", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so the subscribers below receive invite refreshes and search keys.
        EventBusHelper.register(this);
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.team_fragment_invite_meeting_user_list;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isOnCreate) {
        // Setup and the first load run only when isOnCreate is true. initView comes first because
        // loadData notifies the adapter it creates.
        if (isOnCreate) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                this.meetingId = bundle.getString("meetingId");
                this.type = bundle.getInt("type", 2);
                this.meetType = bundle.getInt("meetType", 0);
                this.roomId = bundle.getString("roomId");
            }
            initView();
            loadData();
        }
    }

    private void initView() {
        RecyclerView rcyInviteMeeting = (RecyclerView) findViewById(R.id.rcyInviteMeeting);
        rcyInviteMeeting.setAdapter(inviteMeetingAdapter = new InviteMeetingAdapter());
    }

    private void loadData() {
        // Clearing first makes a reload replace the list rather than append to it. For the group
        // tab, the list stays empty until the response arrives; the adapter may hold this list, so
        // it is told at once.
        data.clear();
        inviteMeetingAdapter.notifyDataSetChanged();
        if (type == 1) {
            loadGroupMember();
        } else {
            // Friends come from the local database for the current user, so this path finishes
            // synchronously.
            List<Friend> friends = FriendDao.getInstance().getAllFriends(coreManager.getSelf().getUserId());
            for (Friend friend : friends) {
                data.add(new Item(friend.getUserId(), friend.getShowName()));
            }
            filterInMeetingUser();
        }
    }

    /**
     * Keys in inMeetingUser are the meeting id joined directly to a user id, e.g. meeting m1 and
     * user u7 give m1u7. Matches are collected first and removed afterwards, since removing while
     * iterating the list would throw ConcurrentModificationException.
     */
    private void filterInMeetingUser() {
        List<Item> delete = new ArrayList<>();
        for (Item item : data) {
            if (Jitsi_connecting_second.inMeetingUser.containsKey(meetingId + item.getUserId())) {
                delete.add(item);
            }
        }
        data.removeAll(delete);
        setData();
    }

    /**
     * Requests the room's member list from joinTime 0 with the configured page size, in a single
     * request.
     */
    private void loadGroupMember() {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("joinTime", String.valueOf(0));
        params.put("pageSize", Constants.MUC_MEMBER_PAGE_SIZE);
        HttpUtils.get().url(coreManager.getConfig().ROOM_MEMBER_LIST)
                .params(params)
                .build()
                .execute(new ListCallback<MucRoomMember>(MucRoomMember.class) {
                    @Override
                    public void onResponse(ArrayResult<MucRoomMember> result) {
                        // isAdded guards requireContext, which throws once the fragment is
                        // detached. A failed result leaves the list empty, as loadData left it.
                        if (isAdded() && Result.checkSuccess(requireContext(), result)) {
                            data.clear();
                            for (MucRoomMember mucRoomMember : result.getData()) {
                                data.add(new Item(mucRoomMember.getUserId(), mucRoomMember.getNickName()));
                            }
                            filterInMeetingUser();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // As in onResponse, a detached fragment has no context to show it in.
                        if (isAdded()) {
                            ToastUtil.showErrorNet(requireContext());
                        }
                    }
                });
    }

    /**
     * A full reload that re-reads friends or members and removes present users again.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventMeetingInviteRefresh eventMeetingInviteRefresh) {
        loadData();
    }

    /**
     * Only rebinds rows, so changed call counts show without a reload. The adapter posts this
     * itself on each call tap, so every open invite tab refreshes together.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventMeetingInviteRefresh2 eventMeetingInviteRefresh2) {
        inviteMeetingAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the key so later reloads keep filtering by it, then reapplies the filter to the
     * current list.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventMeetingSearchRefresh searchRefresh) {
        searchKey = searchRefresh.getSearchKey();
        setData();
    }

    /**
     * With no key the adapter gets the master list itself. With a key it gets a new list of the
     * items whose name contains the key, case-sensitively, e.g. key an keeps Dana but not Anna.
     */
    private void setData() {
        if (TextUtils.isEmpty(searchKey)) {
            inviteMeetingAdapter.setData(data);
        } else {
            List<Item> items = new ArrayList<>();
            for (Item item : data) {
                if (item.getUserName().contains(searchKey)) {
                    items.add(item);
                }
            }
            inviteMeetingAdapter.setData(items);
        }
    }

    /**
     * Id and display name pair shared by both list sources.
     */
    static class Item {
        String userId;
        String userName;

        public Item(String userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    static class InviteMeetingViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivHead;
        private TextView tvName;
        private TextView tvCall;
        private ImageView ivCall;

        public InviteMeetingViewHolder(View itemView) {
            super(itemView);
            ivHead = (CircleImageView) itemView.findViewById(R.id.ivHead);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvCall = (TextView) itemView.findViewById(R.id.tvCall);
            ivCall = (ImageView) itemView.findViewById(R.id.ivCall);
        }
    }

    class InviteMeetingAdapter extends RecyclerView.Adapter<InviteMeetingViewHolder> {

        /**
         * Holds whatever setData last passed, which may be the fragment's master list itself, so
         * clearing that list empties this one too.
         */
        private List<Item> data = new ArrayList<>();

        /**
         * Collects the ids whose entry in ChatUtil.mapUser is missing or has an empty photo, and
         * asks CloudFriendInfoUtil to fetch them. When that reports a non-empty result the rows
         * are rebound so the new avatars show. Either way, the list is shown at once.
         */
        public void setData(List<Item> data) {
            this.data = data;
            if (data != null && data.size() > 0) {
                List<String> getterHeadUserIds = new ArrayList<>();
                for (Item item : data) {
                    String userId = item.getUserId();
                    if (ChatUtil.mapUser.containsKey(userId)) {
                        String userIconUrl = ChatUtil.mapUser.get(userId).getPhoto();
                        if (userIconUrl == null || userIconUrl.length() == 0) {
                            getterHeadUserIds.add(userId);
                        }
                    } else {
                        getterHeadUserIds.add(userId);
                    }
                }
                if (getterHeadUserIds.size() > 0)
                    CloudFriendInfoUtil.getInstance().getCloudOfficeUserInfoFriend(getterHeadUserIds, _getterHeadUserIds -> {
                        if (_getterHeadUserIds != null && _getterHeadUserIds.size() > 0) {
                            InviteMeetingAdapter.this.notifyDataSetChanged();
                        }
                    });
            }
            notifyDataSetChanged();
        }

        @Override
        public InviteMeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_item_invite_meeting, parent, false);
            return new InviteMeetingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(InviteMeetingViewHolder holder, int position) {
            // The avatar URL comes from the user cache and stays empty when the user is not cached
            // yet.
            Item item = data.get(position);
            if (item != null) {
                String userIconUrl = "";
                if (ChatUtil.mapUser.containsKey(item.getUserId())) {
                    userIconUrl = ChatUtil.mapUser.get(item.getUserId()).getPhoto();
                }
                AvatarHelper.getInstance().displayAvatarCloud(item.getUserName(), item.getUserId(), holder.ivHead, true, userIconUrl);
                holder.tvName.setText(item.getUserName());
                // Calls are counted per meeting and user under the same joined key as
                // inMeetingUser. A count of 0 or 1 uses team_meeting_call_count and anything above
                // 1 uses team_meeting_call_count2, e.g. after a second call the count is 2 and the
                // second string applies.
                int count = 0;
                if (Jitsi_connecting_second.inviteMeetingCallCount.containsKey(meetingId + item.getUserId())) {
                    count = Jitsi_connecting_second.inviteMeetingCallCount.get(meetingId + item.getUserId());
                }
                holder.tvCall.setText(count > 1 ? getString(R.string.team_meeting_call_count2, count) : getString(R.string.team_meeting_call_count, count));
                // The count is captured at bind time. The refresh posted on click rebinds the row,
                // so the next tap starts from the stored value: 0 becomes 1, then 1 becomes 2.
                final int _count = count;
                // Each tap both asks the server to call the user and sends the user an invite chat
                // message, so two separate requests go out.
                holder.ivCall.setOnClickListener(v -> {
                    callOut(item.getUserId());
                    Jitsi_connecting_second.inviteMeetingCallCount.put(meetingId + item.getUserId(),  _count + 1);
                    EventBus.getDefault().post(new EventMeetingInviteRefresh2());
                    ChatMessage chatMessage = new ChatMessage();
                    String content;

                    if (meetType == 3) {              //语音会议
                        content = getString(R.string.tip_invite_voice_meeting);
                        chatMessage.setType(120);
                    } else if (meetType == 9) {  //直播会议
                        content = getString(R.string.tip_invite_live_meeting);
                        chatMessage.setType(155);
                    } else {                            //视频会议
                        content = getString(R.string.tip_invite_video_meeting);
                        chatMessage.setType(115);
                    }
                    chatMessage.setFromUserId(coreManager.getSelf().getUserId());
                    chatMessage.setFromUserName(coreManager.getSelf().getNickName());
                    chatMessage.setToUserId(item.getUserId());
                    chatMessage.setContent(content);
                    chatMessage.setTimeLen(1);
                    // The room id travels in the file path field and the meeting id in the object
                    // id, the same field the activity matches meeting events against.
                    chatMessage.setFilePath(roomId);
                    chatMessage.setObjectId(meetingId);
                    // A random UUID with its dashes removed, 32 hex characters, gives each invite
                    // its own packet id.
                    chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
                    TimeUtils.fillTimeSend(chatMessage);
                    coreManager.sendChatMessage(item.getUserId(), chatMessage);

                    ToastUtil.showToast(getContext(), getString(R.string.team_meeting_called));
                });
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * A successful result is not used. Only a network error is reported, and only while the
         * fragment is attached.
         */
        private void callOut(String userId) {
            Map<String, String> params = new HashMap<>();
            params.put("conferenceId", meetingId);
            params.put("toUserId", userId);

            HttpUtils.get().url(coreManager.getConfig().TEAM_MEETING_CALL_OUT)
                    .params(params)
                    .build()
                    .execute(new BaseCallback<Void>(Void.class) {
                        @Override
                        public void onResponse(ObjectResult<Void> result) {

                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            if (isAdded()) {
                                ToastUtil.showErrorNet(requireContext());
                            }
                        }
                    });
        }
    }
}
