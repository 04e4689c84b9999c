/*
 * Shows a bottom dialog of actions the viewer can take on one chatroom participant, with the set
 * of actions chosen by the viewer's role. The static show factory fills the fields before calling
 * show, and onCreate then wires the views, builds the action rows and sets up the window. Each row
 * holds an icon, a label and a Runnable. The adapter reads the shared data list directly, so a
 * refresh only needs to rebuild that list and notify. Server-backed actions go through
 * ChatroomHelper and, on success, either close the dialog or change the local user and rebuild the
 * rows.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomMeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomUser;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.other.BasicInfoActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatroomUserManagerDialog extends ChatroomBottomDialog {

    private CoreManager coreManager;

    private ChatroomMeetingRecord meetingRecord;

    private ChatroomUser user;

    /**
     * True when the viewer is a manager; it only matters when the viewer is not the owner, where
     * it selects the moderation rows.
     */
    private boolean manager;

    /**
     * Rows now shown; updateData replaces this list each time, and the adapter reads it directly.
     */
    private List<Item> data;

    private Adapter adapter;

    /**
     * Filler view shown when the list is short (three rows or fewer).
     */
    private View vBlank;

    private ChatroomUserManagerDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The fields are assigned before show() because show() triggers onCreate, which reads user and
     * meetingRecord right away. The context must be an Activity, since it is cast for
     * setOwnerActivity and any other Context throws ClassCastException.
     */
    public static ChatroomUserManagerDialog show(Context context, CoreManager coreManager, ChatroomMeetingRecord meetingRecord, ChatroomUser user, boolean manager) {
        ChatroomUserManagerDialog dialog = new ChatroomUserManagerDialog(context);
        dialog.coreManager = coreManager;
        dialog.meetingRecord = meetingRecord;
        dialog.user = user;
        dialog.manager = manager;
        dialog.setOwnerActivity((Activity) context);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatroom_dialog_user_manager);

        // initView must run first, because updateData notifies the adapter and toggles vBlank, and
        // initView creates both.
        initView();

        updateData();

        initWindow();
    }

    /**
     * Rebuilds the rows from the current roles and user state. The viewer who owns the meeting
     * record gets the full set. A manager viewing a participant who is neither a manager nor the
     * owner gets the moderation rows. Everyone else gets only chat. Example: the owner viewing a
     * non-manager whose microphone is on and who is not banned gets set owner, set manager, close
     * microphone, ban, chat and kick, which is six rows.
     */
    private void updateData() {
        data = new ArrayList<>();
        // The owner is the user whose id matches the meeting record's user id, so comparing that
        // id with the signed-in user picks the owner branch.
        if (TextUtils.equals(meetingRecord.getUserId(), coreManager.getSelf().getUserId())) {
            data.add(new Item(R.mipmap.chatroom_icon_user_manager_set_owner, R.string.chatroom_btn_user_manager_set_owner, this::setOwner));
            if (user.isManager()) {
                data.add(new Item(R.mipmap.chatroom_icon_user_manager_unset_manager, R.string.chatroom_btn_user_manager_unset_manager, this::unsetManager));
            } else {
                data.add(new Item(R.mipmap.chatroom_icon_user_manager_set_manager, R.string.chatroom_btn_user_manager_set_manager, this::setManager));
            }
            // Close microphone is offered only while the target's microphone is on; no row turns
            // it on.
            if (user.isOpenMicrophone()) {
                data.add(new Item(R.mipmap.chatroom_icon_user_manager_close_microphone, R.string.chatroom_btn_user_manager_close_microphone, this::unsetMicrophone));
            }
            if (user.isBanned()) {
                data.add(new Item(R.mipmap.chatroom_icon_user_manager_unban, R.string.chatroom_btn_user_manager_unban, this::unban));
            } else {
                data.add(new Item(R.mipmap.chatroom_icon_user_manager_ban, R.string.chatroom_btn_user_manager_ban, this::ban));
            }
            data.add(new Item(R.mipmap.chatroom_icon_user_manager_chat, R.string.chatroom_btn_user_manager_chat, this::chat));
            data.add(new Item(R.mipmap.chatroom_icon_user_manager_kick, R.string.chatroom_btn_user_manager_kick, this::kick));
        } else if (manager && !user.isManager() && !TextUtils.equals(meetingRecord.getUserId(), user.getUserId())) {
            if (user.isOpenMicrophone()) {
                data.add(new Item(R.mipmap.chatroom_icon_user_manager_close_microphone, R.string.chatroom_btn_user_manager_close_microphone, this::unsetMicrophone));
            }
            if (user.isBanned()) {
                data.add(new Item(R.mipmap.chatroom_icon_user_manager_unban, R.string.chatroom_btn_user_manager_unban, this::unban));
            } else {
                data.add(new Item(R.mipmap.chatroom_icon_user_manager_ban, R.string.chatroom_btn_user_manager_ban, this::ban));
            }
            data.add(new Item(R.mipmap.chatroom_icon_user_manager_chat, R.string.chatroom_btn_user_manager_chat, this::chat));
            data.add(new Item(R.mipmap.chatroom_icon_user_manager_kick, R.string.chatroom_btn_user_manager_kick, this::kick));
        } else {
            data.add(new Item(R.mipmap.chatroom_icon_user_manager_chat, R.string.chatroom_btn_user_manager_chat, this::chat));
        }
        adapter.notifyDataSetChanged();
        // The owner branch yields five or six rows, the manager branch three or four, and the last
        // branch one. The filler therefore shows for chat-only viewers and for a manager viewing a
        // muted participant (ban or unban, chat, kick). It stays hidden for the owner.
        if (data.size() <= 3) {
            vBlank.setVisibility(View.VISIBLE);
        } else {
            vBlank.setVisibility(View.GONE);
        }
    }

    /**
     * On success the dialog closes instead of rebuilding its rows, as it does after a kick.
     */
    private void setOwner() {
        ChatroomHelper.setOwner(getContext(), meetingRecord, user, v -> {
            ToastUtil.showToast(getContext(), R.string.chatroom_tip_set_owner_success);
            dismiss();
        });
    }

    /**
     * Like setOwner, success shows a toast and closes the dialog.
     */
    private void kick() {
        ChatroomHelper.kick(getContext(), meetingRecord, user, v -> {
            ToastUtil.showToast(getContext(), R.string.live_kick_success);
            dismiss();
        });
    }

    /**
     * Opens the user's profile by id and leaves the dialog open.
     */
    private void chat() {
        BasicInfoActivity.start(getContext(), user.getUserId());
    }

    /**
     * On success the local user's microphone state is set to 0 before rebuilding, so the new rows
     * reflect the change without fetching the user again.
     */
    private void unsetMicrophone() {
        ChatroomHelper.askMicrophone(getContext(), meetingRecord, user, false, v -> {
            ToastUtil.showToast(getContext(), R.string.chatroom_tip_unset_micrphone_success);
            user.setStateMicrophone(0);
            updateData();
        });
    }

    /**
     * setManager and unsetManager share ChatroomHelper.setManager and differ only in the flag.
     * Success flips the local flag and rebuilds, so the row toggles between set and unset.
     */
    private void setManager() {
        ChatroomHelper.setManager(getContext(), meetingRecord, user, true, v -> {
            ToastUtil.showToast(getContext(), R.string.room_member_vc_set_administrator_success);
            user.setManager(true);
            updateData();
        });
    }

    private void unsetManager() {
        ChatroomHelper.setManager(getContext(), meetingRecord, user, false, v -> {
            ToastUtil.showToast(getContext(), R.string.room_member_vc_cancel_administrator_success);
            user.setManager(false);
            updateData();
        });
    }

    /**
     * Same pattern as the manager toggle: the true/false flag picks ban or unban, and the local
     * banned state is updated before rebuilding.
     */
    private void ban() {
        ChatroomHelper.ban(getContext(), meetingRecord, user, true, v -> {
            ToastUtil.showToast(getContext(), R.string.banned_succ);
            user.setBanned(true);
            updateData();
        });
    }

    private void unban() {
        ChatroomHelper.ban(getContext(), meetingRecord, user, false, v -> {
            ToastUtil.showToast(getContext(), R.string.canle_banned_succ);
            user.setBanned(false);
            updateData();
        });
    }

    private Runnable todo() {
        return () -> ToastUtil.showToast(getContext(), "TODO: ");
    }

    private void initView() {
        vBlank = findViewById(R.id.vBlank);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter = new Adapter());

        blur(R.id.ivRoot);

        ImageView ivHead = findViewById(R.id.ivHead);
        AvatarHelper.getInstance().displayAvatar(user.getUserName(), user.getUserId(), ivHead, false);
    }

    /**
     * The view lookups run as field initializers, which Java runs after the super constructor has
     * set itemView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon = itemView.findViewById(R.id.ivIcon);
        TextView tvName = itemView.findViewById(R.id.tvName);

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void apply(Item item) {
            ivIcon.setImageResource(item.imageRes);
            tvName.setText(item.textRes);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Item data, int position);
    }

    /**
     * One action row: drawable and string resource ids plus the action run on tap.
     */
    static class Item {
        int imageRes;

        int textRes;

        Runnable onClickCallback;

        public Item(int imageRes, int textRes, Runnable onClickCallback) {
            this.imageRes = imageRes;
            this.textRes = textRes;
            this.onClickCallback = onClickCallback;
        }
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatroom_item_dialog_user_manager, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Reads the dialog's data field, so the rows shown come from the most recent
            // updateData.
            Item item = data.get(position);
            holder.apply(item);
            // The listener is set on every bind, so a recycled row runs the action of the item now
            // bound to it.
            holder.itemView.setOnClickListener(v -> item.onClickCallback.run());
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
