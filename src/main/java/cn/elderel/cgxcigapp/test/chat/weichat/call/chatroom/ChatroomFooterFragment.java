/*
 * Bottom control bar inside a chat room, holding a message entry button, microphone and speaker
 * toggles, and a manage button for the room owner. The room record and the local user arrive as
 * JSON arguments. The owner starts with audio on and everyone else with it off. Each microphone
 * change ends in updateMicrophone, which picks the icon from the ban flag, audioEnable and the
 * user's microphone state, then pushes the result to the host through Parent.setAudioEnable. Room
 * messages delivered over EventBus change ownership, microphone state and the ban flag, and then
 * redraw the affected controls.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomMeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomUser;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class ChatroomFooterFragment extends EasyFragment {

    private TextView tvInput;
    private ImageView ivMicrophone;
    private ImageView ivSpeaker;

    /**
     * Decoded from the meetingRecord and selfUser arguments. Both must be present, since
     * onActivityCreated uses them without checks.
     */
    private ChatroomMeetingRecord meetingRecord;
    private ChatroomUser user;

    /**
     * Whether the local microphone is on. updateMicrophone rewrites it through setAudioEnable, so
     * it never stays true for a banned user.
     */
    private boolean audioEnable;
    /**
     * The speaker starts on, but the host is told only after the first toggle.
     */
    private boolean speakerEnable = true;

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_chatroom_footer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets room events reach helloEventBus.
        EventBusHelper.register(this);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isCreate) {
        if(isCreate) {
            meetingRecord = JSON.parseObject(requireArguments().getString("meetingRecord"), ChatroomMeetingRecord.class);
            user = JSON.parseObject(requireArguments().getString("selfUser"), ChatroomUser.class);

            // Example: if the record's userId equals the signed-in user's id, that owner starts
            // with the microphone on.
            audioEnable = TextUtils.equals(meetingRecord.getUserId(), coreManager.getSelf().getUserId());

            initView();
        }
    }

    private void initView() {
        tvInput = (TextView) findViewById(R.id.tvInput);
        tvInput.setOnClickListener(v -> requireParent().showInput());

        ivMicrophone = (ImageView) findViewById(R.id.ivMicrophone);
        ivMicrophone.setOnClickListener( v -> {
            if(audioEnable) {
                unsetMicrophone();
            } else {
                setMicrophone();
            }
        });

        ivSpeaker = (ImageView) findViewById(R.id.ivSpeaker);
        ivSpeaker.setOnClickListener(v -> {
            if(speakerEnable) {
                unsetSpeaker();
            } else {
                setSpeaker();
            }
        });

        // Draws the first state of every control once the views have been found.
        updateMicrophone();
        updateManage();
        updateBan();
    }

    private void updateManage() {
        View ivManage = findViewById(R.id.ivManage);
        // Runs again after an ownership change, so only the current owner sees the manage button.
        if(TextUtils.equals(meetingRecord.getUserId(), coreManager.getSelf().getUserId())) {
            ivManage.setVisibility(View.VISIBLE);
            ivManage.setOnClickListener(v -> ChatroomManageDialog.show(mContext, coreManager, meetingRecord));
        } else {
            ivManage.setVisibility(View.GONE);
        }
    }

    private void updateBan() {
        // A banned user gets a disabled input showing the ban hint instead of the send prompt.
        tvInput.setEnabled(!user.isBanned());
        if(user.isBanned()) {
            tvInput.setText(R.string.chatroom_hint_ban);
            tvInput.setEnabled(false);
        } else {
            tvInput.setText(R.string.label_live_send_message);
            tvInput.setEnabled(true);
        }
    }

    private void updateMicrophone() {
        ivMicrophone.setEnabled(!user.isBanned());
        // Checks in order: banned, then audioEnable, then whether the user may open the
        // microphone. Only the audioEnable case turns audio on, and every branch also updates
        // audioEnable and the host.
        if(user.isBanned()) {
            ivMicrophone.setImageResource(R.mipmap.chatroom_icon_ban_microphone);
            setAudioEnable(false);
            return;
        }
        if(audioEnable) {
            ivMicrophone.setImageResource(R.mipmap.chatroom_icon_microphone);
            setAudioEnable(true);
        } else if(!user.isOpenMicrophone()){
            ivMicrophone.setImageResource(R.mipmap.chatroom_icon_request_microphone);
            setAudioEnable(false);
        } else {
            ivMicrophone.setImageResource(R.mipmap.chatroom_icon_disable_microphone);
            setAudioEnable(false);
        }
    }

    private void setSpeaker() {
        speakerEnable = true;
        ivSpeaker.setImageResource(R.mipmap.chatroom_icon_speaker);
        requireParent().setSpeakerEnable(speakerEnable);
    }

    private void unsetSpeaker() {
        speakerEnable = false;
        ivSpeaker.setImageResource(R.mipmap.chatroom_icon_disable_speaker);
        requireParent().setSpeakerEnable(speakerEnable);
    }

    private void setMicrophone() {
        // Without permission, the request goes through ChatroomHelper.askMicrophone. On success
        // the owner gets state 1 and anyone else gets state 2. audioEnable is not set here, so
        // updateMicrophone keeps audio off until a later event or tap turns it on.
        if(user.isBanned() || !user.isOpenMicrophone()) {
            ChatroomHelper.askMicrophone(getContext(), meetingRecord, user, true, v -> {
                if(TextUtils.equals(coreManager.getSelf().getUserId(), meetingRecord.getUserId())) {
                    ToastUtil.showToast(getContext(), R.string.chatroom_tip_set_micrphone_success);
                    user.setStateMicrophone(1);
                } else {
                    ToastUtil.showToast(getContext(), R.string.chatroom_tip_requet_micrphone_success);
                    user.setStateMicrophone(2);
                }
                updateMicrophone();
            });
        } else {
            // The user is already allowed, so audio just turns on locally.
            audioEnable = true;
            updateMicrophone();
        }
    }

    private void unsetMicrophone() {
        // Same request path with false; its callback resets the microphone state to 0.
        if(user.isBanned() || !user.isOpenMicrophone()) {
            ChatroomHelper.askMicrophone(getContext(), meetingRecord, user, false, v -> {
                ToastUtil.showToast(getContext(), R.string.chatroom_tip_unset_micrphone_success);
                user.setStateMicrophone(0);
                updateMicrophone();
            });
        } else {
            audioEnable = false;
            updateMicrophone();
        }
    }

    private void setAudioEnable(boolean enable) {
        // The single place that keeps audioEnable and the host's audio in step.
        audioEnable = enable;
        requireParent().setAudioEnable(enable);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventMeetingRefresh event) {
        ChatMessage chatMessage = event.getChatMessage();
        if(chatMessage.getType() == 183) {
            //转让房间
            meetingRecord.setUserId(chatMessage.getContent());
            updateManage();
        } else if(chatMessage.getType() == 192) {
            // Shows the message content as a toast.
            ToastUtil.showToast(mContext, chatMessage.getContent());
        } else if(chatMessage.getType() == 193) {
            // Applies only when the content is "1" and the objectId is this user; the state then
            // becomes 1 and audio turns on.
            if(TextUtils.equals(chatMessage.getContent(), "1") && TextUtils.equals(chatMessage.getObjectId(), user.getUserId())) {
                user.setStateMicrophone(1);
                audioEnable = true;
                updateMicrophone();
            }
        } else if(chatMessage.getType() == 194) {
            // Applies only when the objectId is this user: the state becomes 0 and audio turns
            // off.
            if(TextUtils.equals(chatMessage.getObjectId(), user.getUserId())) {
                user.setStateMicrophone(0);
                audioEnable = false;
                updateMicrophone();
            }
        } else if(chatMessage.getType() == 195) {
            // This branch matches on toUserId rather than objectId. Content "1" bans the user,
            // anything else lifts the ban, and both the microphone and the input redraw.
            if(TextUtils.equals(chatMessage.getToUserId(), user.getUserId())) {
                user.setBanned(TextUtils.equals(chatMessage.getContent(), "1"));
                updateMicrophone();
                updateBan();
            }
        }
    }

    private Parent requireParent() {
        Parent parent = getParent();
        if(parent == null) {
            throw new IllegalStateException("parent is null");
        }
        return parent;
    }

    @Nullable
    private Parent getParent() {
        // The host is resolved on each call: the activity first, then an enclosing fragment.
        // requireParent throws if neither implements Parent.
        if(getActivity() instanceof Parent) {
            return (Parent) getActivity();
        }
        if(getParentFragment() instanceof Parent) {
            return (Parent) getParentFragment();
        }
        return null;
    }

    /**
     * Host callbacks: audio and speaker changes and the input request are forwarded here, while
     * this fragment keeps only the button state.
     */
    public interface Parent {
        void setAudioEnable(boolean enable);

        void setSpeakerEnable(boolean enable);

        void showInput();
    }
}
