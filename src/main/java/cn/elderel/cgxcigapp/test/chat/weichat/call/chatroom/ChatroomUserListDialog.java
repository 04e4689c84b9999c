/*
 * Lists every chat-room member in a bottom dialog with an avatar and a name per row, and reports a
 * tapped row to a listener. The static show method stores the list and the listener before calling
 * show, because onCreate, reached through show, builds the adapter that reads both. onCreate then
 * sets the content view, builds the list with dividers and a blurred background, and sizes the
 * window.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomUser;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.NoLastDividerItemDecoration;

import java.util.List;

public class ChatroomUserListDialog extends ChatroomBottomDialog {

    private List<ChatroomUser> data;
    private OnItemClickListener clickListener;

    private ChatroomUserListDialog(Context context) {
        super(context);
    }

    /**
     * The context must be an Activity, since it is cast to one to become the owner activity; any
     * other context fails with ClassCastException.
     */
    public static ChatroomUserListDialog show(Context context,
                                              List<ChatroomUser> data,
                                              OnItemClickListener clickListener) {
        ChatroomUserListDialog dialog = new ChatroomUserListDialog(context);
        // The list reference is stored as given, so rows reflect changes made later to that same
        // list object.
        dialog.data = data;
        dialog.clickListener = clickListener;
        dialog.setOwnerActivity(((Activity)context));
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatroom_dialog_user_list);
        initView();
        // initWindow runs after the content view is set and overrides the window height.
        initWindow();
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(new Adapter());
        NoLastDividerItemDecoration itemDecoration = new NoLastDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.chatroom_divider_user_dialog));
        recyclerView.addItemDecoration(itemDecoration);
        blur(R.id.ivRoot);
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The height is 70% of the screen height, truncated to whole pixels; a 2340 px screen
        // gives 1638.
        attributes.height = (int)(ScreenUtil.getScreenHeight(getContext()) * 0.7);
        window.setAttributes(attributes);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivHead = itemView.findViewById(R.id.ivHead);
        TextView tvName = itemView.findViewById(R.id.tvName);

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void apply(ChatroomUser user) {
            AvatarHelper.getInstance().displayAvatar(
                    user.getUserName(),
                    user.getUserId(),
                    ivHead,
                    true
            );
            tvName.setText(user.getUserName());
        }
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chatroom_item_dialog_user_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ChatroomUser user = data.get(position);
            holder.apply(user);
            // The position captured at bind time is passed to the listener along with the user.
            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(user, position));
        }

        @Override
        public int getItemCount() {
            // One row per list entry; an empty list shows an empty dialog.
            return data.size();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ChatroomUser chatroomUser, int position);
    }
}
