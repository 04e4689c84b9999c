/*
 * Fills one page of a meeting's member grid, mapping each cell to a slot in the full participant
 * list by page offset. List index 0 is drawn as the local user's cell. The cell right after the
 * last participant is an invite button when a listener was given, and any remaining cells are
 * blank. The first page uses a four-cell big layout while there are fewer than four participants;
 * every other case fills nine cells. The audio level and connection quality maps are shared by
 * reference with the owning pager adapter, so a rebind reads the latest values.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.meet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Participant;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MeetUserAdapter extends RecyclerView.Adapter<MeetUserAdapter.ViewHolder> {

    private static final String TAG = "MeetUserAdapter";

    private static final int ITEM_TYPE_SELF = 1;

    private static final int ITEM_TYPE_MEMBER = 2;

    private static final int ITEM_TYPE_INVITE = 3;

    private static final int ITEM_TYPE_EMPTY = 4;

    private Context ctx;

    /**
     * Zero-based page index; the page shows list indices page * 9 through page * 9 + 8.
     */
    private int page;

    private List<Item> data;

    /**
     * Chooses the larger cell layouts. It is read only when holders are inflated, so changing it
     * affects newly created holders only.
     */
    private boolean big;

    private OnInviteClickListener onInviteClickListener;

    /**
     * Derived from whether an invite listener was passed; a null listener turns the invite cell
     * into a blank one.
     */
    private boolean invite;

    /**
     * When false, the local user's cell shows its connecting label.
     */
    private boolean joined;

    private Map<String, Double> audioLevelMap;

    private Map<String, Double> connectionQualityMap;

    public MeetUserAdapter(Context ctx, int page, boolean big, OnInviteClickListener onInviteClickListener, Map<String, Double> audioLevelMap, Map<String, Double> connectionQualityMap) {
        this.ctx = ctx;
        this.page = page;
        this.big = big;
        this.onInviteClickListener = onInviteClickListener;
        this.invite = onInviteClickListener != null;
        this.audioLevelMap = audioLevelMap;
        this.connectionQualityMap = connectionQualityMap;

        this.data = new ArrayList<>();

        // The stable ids here are cell positions; see getItemId.
        setHasStableIds(true);
    }

    /**
     * Copies the list, so later changes to the caller's list are not seen until setData is called
     * again.
     */
    public void setData(List<Item> list) {
        this.data = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setBig(boolean big) {
        this.big = big;
    }

    /**
     * Chooses the cell kind from the absolute list index. Example on page 1 with 12 participants
     * and an invite listener: cells 0 to 2 map to indices 9 to 11 and are members, cell 3 maps to
     * 12 and is the invite cell, and cells 4 to 8 are blank.
     */
    @Override
    public int getItemViewType(int position) {
        int realPosition = getRealPosition(position);
        // Absolute index 0 occurs only on page 0, so only the first cell of the first page is the
        // self cell.
        if (realPosition == 0) {
            return ITEM_TYPE_SELF;
        }

        if (invite && realPosition == data.size()) {
            return ITEM_TYPE_INVITE;
        } else if (realPosition == data.size()) {
            return ITEM_TYPE_EMPTY;
        }

        if (realPosition > data.size()) {
            return ITEM_TYPE_EMPTY;
        } else {
            return ITEM_TYPE_MEMBER;
        }
    }

    /**
     * Nine cells per page, matching the 3 x 3 grid.
     */
    private int getRealPosition(int position) {
        return page * 9 + position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Self and member cells share the same layout; only the holder class differs.
        if (viewType == ITEM_TYPE_SELF) {
            int layoutRes = big ? R.layout.item_jitsi_audio_meet_big : R.layout.item_jitsi_audio_meet;
            View view = LayoutInflater.from(ctx).inflate(layoutRes, parent, false);
            return new SelfViewHolder(view, audioLevelMap, connectionQualityMap);
        } else if (viewType == ITEM_TYPE_MEMBER) {
            int layoutRes = big ? R.layout.item_jitsi_audio_meet_big : R.layout.item_jitsi_audio_meet;
            View view = LayoutInflater.from(ctx).inflate(layoutRes, parent, false);
            return new MemberViewHolder(view, audioLevelMap, connectionQualityMap);
        } else if (viewType == ITEM_TYPE_INVITE) {
            int layoutRes = big ? R.layout.item_jitsi_audio_meet_invite_big : R.layout.item_jitsi_audio_meet_invite;
            View view = LayoutInflater.from(ctx).inflate(layoutRes, parent, false);
            return new InviteViewHolder(view);
        } else if (viewType == ITEM_TYPE_EMPTY) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_jitsi_audio_meet_empty, parent, false);
            return new EmptyViewHolder(view);
        } else {
            // Unreachable while getItemViewType returns only the four known types.
            throw new IllegalStateException("unknown type " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int realPosition = getRealPosition(position);
        // SelfViewHolder extends MemberViewHolder, so it must be tested first, or the self cell
        // would skip its connecting label handling.
        if (holder instanceof SelfViewHolder) {
            Item item = data.get(realPosition);
            ((SelfViewHolder) holder).apply(item, joined);
        } else if (holder instanceof MemberViewHolder) {
            Item item = data.get(realPosition);
            ((MemberViewHolder) holder).apply(item);
        } else if (holder instanceof InviteViewHolder) {
            holder.itemView.setOnClickListener(v -> {
                if (onInviteClickListener != null) {
                    onInviteClickListener.onInviteClick();
                }
            });
        }
    }

    /**
     * Page 0 with fewer than four participants shows four cells. For example, two participants
     * give self, member, invite (or blank) and one blank. Every other case shows a full nine-cell
     * page, padded with invite or blank cells.
     */
    @Override
    public int getItemCount() {
        if (page == 0 && data.size() < 4) {
            return 4;
        }
        return 9;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    @Override
    public long getItemId(int position) {
        // The cell position is the id, since each cell's slot is fixed by the page layout.
        return position;
    }

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class SelfViewHolder extends MemberViewHolder {

        private TextView tvConnecting;

        public SelfViewHolder(@NonNull View itemView, Map<String, Double> audioLevelMap, Map<String, Double> connectionQualityMap) {
            super(itemView, audioLevelMap, connectionQualityMap);
            tvConnecting = itemView.findViewById(R.id.tvConnecting);
        }

        public void apply(Item item, boolean joined) {
            super.apply(item);
            if (joined) {
                tvConnecting.setVisibility(View.GONE);
            } else {
                tvConnecting.setVisibility(View.VISIBLE);
            }
        }
    }


    public static class MemberViewHolder extends ViewHolder {

        private ImageView ivHead;

        private TextView tvName;

        private View ivAudioLevel;

        private View ivConnectionQuality;

        private Map<String, Double> audioLevelMap;

        private Map<String, Double> connectionQualityMap;

        public MemberViewHolder(@NonNull View itemView, Map<String, Double> audioLevelMap, Map<String, Double> connectionQualityMap) {
            super(itemView);

            this.ivHead = itemView.findViewById(R.id.ivHead);
            this.tvName = itemView.findViewById(R.id.tvName);
            this.ivAudioLevel = itemView.findViewById(R.id.ivAudioLevel);
            this.ivConnectionQuality = itemView.findViewById(R.id.ivConnectionQuality);

            this.audioLevelMap = audioLevelMap;
            this.connectionQualityMap = connectionQualityMap;
        }

        public void apply(Item item) {
            // An empty or null avatar URL falls back to the Constants.HIDING_AVATAR resource.
            if (TextUtils.isEmpty(item.avatarUrl)) {
                ivHead.setImageResource(Constants.HIDING_AVATAR);
            } else {
                AvatarHelper.getInstance().displayUrl(item.name, item.avatarUrl, null, ivHead);
            }

            tvName.setText(item.name);

            updateAudioLevel(item);

            updateConnectionQuality(item);
        }

        /**
         * The local user has no id, so its level is stored under the key "local"; a remote item
         * without an id never shows the indicator. The indicator shows only when the level is
         * above MemberPageAdapter.AUDIO_LEVEL_LIMIT.
         */
        private void updateAudioLevel(Item item) {
            Double audioLevel = null;
            if (item.local) {
                audioLevel = audioLevelMap.get("local");
            } else if (!TextUtils.isEmpty(item.id)) {
                audioLevel = audioLevelMap.get(item.id);
            }

            if (audioLevel != null && audioLevel > MemberPageAdapter.AUDIO_LEVEL_LIMIT) {
                ivAudioLevel.setVisibility(View.VISIBLE);
            } else {
                ivAudioLevel.setVisibility(View.GONE);
            }
        }

        /**
         * Unlike audio, there is no local key here. Items without an id, including the one built
         * by fromSelfUser, never show the quality indicator. Other items show it when their value
         * is below MemberPageAdapter.CONNECTION_QUALITY_LIMIT.
         */
        private void updateConnectionQuality(Item item) {
            boolean show = false;
            if (!TextUtils.isEmpty(item.id)) {
                Double connectionQuality = connectionQualityMap.get(item.id);
                if (connectionQuality != null && connectionQuality < MemberPageAdapter.CONNECTION_QUALITY_LIMIT) {
                    show = true;
                }
            }
            ivConnectionQuality.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public static class InviteViewHolder extends ViewHolder {
        public InviteViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class EmptyViewHolder extends ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Display data for one participant cell, built either for the local user or from a remote
     * Participant.
     */
    public static class Item {
        public String avatarUrl;

        public String name;

        public boolean local;

        public String id;

        public String email;

        /**
         * Marks the item local and leaves id unset, which is how the holders and
         * MemberPageAdapter.updateLocal find the local user.
         */
        public static Item fromSelfUser(User user) {
            Item item = new Item();
            item.name = user.getNickName();
            item.avatarUrl = AvatarHelper.getAvatarUrl(user.getUserId(), false);
            item.email = user.getUserId() + "@example.com"; // placeholder built from the user id
            item.local = true;
            return item;
        }

        public static Item fromParticipant(Participant participant) {
            Item item = new Item();
            item.name = participant.getName();
            item.avatarUrl = participant.getAvatarURL();
            item.id = participant.getId();
            item.email = participant.getEmail();
            return item;
        }

        @Override
        public int hashCode() {
            return Objects.hash(email);
        }

        /**
         * Two items are equal only when this item has a non-null key that matches the other's. The
         * key is the email when it is non-empty, otherwise the avatar URL, so two items with
         * neither are never equal.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof Item && uniq() != null && Objects.equals(uniq(), ((Item) obj).uniq());
        }

        private String uniq() {
            if (!TextUtils.isEmpty(email)) {
                return email;
            }
            return avatarUrl;
        }
    }
}
