/*
 * Keeps an ordered list of rows, keyed by user ID, for a RecyclerView and reports each change at
 * its exact position. add and remove look the user up by ID, while offline and updateTalking
 * change the talking flags. onBindViewHolder draws the avatar, the name and a talking marker from
 * a row. Items are built from a chat message's sender or from a User.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The people in a walkie-talkie session, one row each (avatar, name, and whether they hold the
 * floor); a user is listed once however often they announce themselves.
 */
public class TalkUserAdapter extends RecyclerView.Adapter<TalkUserAdapter.ViewHolder> {
    private final Context ctx;
    private final int layoutRes;
    private final List<Item> data = new ArrayList<>();

    public TalkUserAdapter(Context ctx, int layoutRes) {
        this.ctx = ctx;
        this.layoutRes = layoutRes;
    }

    /** Adds the user, or renames the row already there. */
    public void add(Item item) {
        // indexOf is a linear scan, so add and remove cost O(n) in the list size.
        int i = indexOf(item.userId);
        if (i >= 0) {
            // Only the name is replaced; the existing row keeps its talking flag.
            data.get(i).name = item.name;
            notifyItemChanged(i);
        } else {
            data.add(item);
            // New rows go to the end, so the inserted position is the last index.
            notifyItemInserted(data.size() - 1);
        }
    }

    public void remove(Item item) {
        int i = indexOf(item.userId);
        // A user not in the list is ignored.
        if (i >= 0) {
            data.remove(i);
            notifyItemRemoved(i);
        }
    }

    /** The talker let go of the floor (or was lost). */
    public void offline(Talking talking) {
        // Only the talker's own row is cleared; other rows keep their flags.
        int i = indexOf(talking.userId);
        if (i >= 0) {
            data.get(i).talking = false;
            notifyItemChanged(i);
        }
    }

    /** talking holds the floor now (null: nobody does). */
    public void updateTalking(Talking talking) {
        for (int i = 0; i < data.size(); i++) {
            // Example: with rows A (talking) and B, and talking = B, A flips to false and B to
            // true, giving two change notices; a row that already matches gets no notice.
            boolean now = talking != null && talking.userId.equals(data.get(i).userId);
            if (data.get(i).talking != now) {
                data.get(i).talking = now;
                notifyItemChanged(i);
            }
        }
    }

    private int indexOf(String userId) {
        for (int i = 0; i < data.size(); i++) {
            // The first match is returned; add never inserts an ID that is already present, so
            // there is at most one match.
            if (data.get(i).userId.equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = data.get(position);
        AvatarHelper.getInstance().displayAvatar(item.name, item.userId, holder.ivAvatar, true);
        holder.tvName.setText(item.name);
        // GONE takes the marker out of the layout, not only out of sight.
        holder.tvTalking.setVisibility(item.talking ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvTalking;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvName = itemView.findViewById(R.id.tvName);
            tvTalking = itemView.findViewById(R.id.tvTalking);
        }
    }

    public static class Item {
        /**
         * userId is final because it is the key every lookup matches on; name and talking change
         * in place.
         */
        final String userId;
        String name;
        boolean talking;

        Item(String userId, String name) {
            this.userId = userId;
            this.name = name;
        }

        /** The sender of a talk message (join, online, left). */
        public static Item fromMessage(ChatMessage message) {
            return new Item(message.getFromUserId(), message.getFromUserName());
        }

        public static Item fromUser(User user) {
            return new Item(user.getUserId(), user.getNickName());
        }
    }
}
