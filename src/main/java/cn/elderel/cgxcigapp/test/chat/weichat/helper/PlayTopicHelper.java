/*
 * Configures RecyclerViews that show topic strings as chips in four styles, chosen by an item-type
 * constant that each init method passes to one Adapter class. Each init method sets a layout
 * manager, creates an Adapter bound to the caller's list and attaches it. The Adapter inflates one
 * layout for every row according to that type and hands each topic to ViewHolder.apply. Selection
 * state lives in a Set owned by the caller and shared by reference with every holder, so a caller
 * changes the set and then calls onItemSelectChanged to redraw that row. Click and remove
 * callbacks receive the topic string of the bound row.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.flowlayoutmanager.FlowLayoutManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class PlayTopicHelper {
    private static final String SP_NAME = "sk_play_topic";

    // 条目类型
    private static final int TYPE_TRILL = 216;
    private static final int TYPE_LIST = 217;
    private static final int TYPE_SEND = 71;
    private static final int TYPE_ADD = 98;

    // 话题模式, #话题
    public static final Pattern sTopicPattern = Pattern.compile("[#]\\w{1,10}");

    public interface OnItemClickListener {
        void onItemClick(String topic);
    }

    public interface OnItemRemoveClickListener {
        void onItemRemoveClick(String topic);
    }

    /**
     * Holds one chip view; its listeners and selection set come from the Adapter and are the same
     * for every holder that Adapter creates.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private int itemType;
        private View llItem;
        private TextView tvText;
        private ImageView tvRemove;

        private OnItemClickListener onItemClickListener;
        private OnItemRemoveClickListener onItemRemoveClickListener;
        private final Set<String> selectedTopicSet;

        public ViewHolder(View itemLayout, OnItemClickListener onItemClickListener, OnItemRemoveClickListener onItemRemoveClickListener,
                          Set<String> selectedTopicSet, int itemType) {
            super(itemLayout);
            llItem = itemView.findViewById(R.id.llItem);
            tvText = itemView.findViewById(R.id.tvText);
            tvRemove = itemView.findViewById(R.id.tvRemove);

            this.onItemClickListener = onItemClickListener;
            this.onItemRemoveClickListener = onItemRemoveClickListener;

            this.selectedTopicSet = selectedTopicSet;
            this.itemType = itemType;

            // The remove icon is shown only when a remove listener exists; layouts without a
            // tvRemove view are left as they are.
            if (tvRemove != null) {
                if (onItemRemoveClickListener != null) {
                    tvRemove.setVisibility(View.VISIBLE);
                } else {
                    tvRemove.setVisibility(View.GONE);
                }
            }
        }

        public void apply(String topic) {
            // A null topic is shown as the R.string.all text instead of "# topic", but it still
            // goes through the selection check and the click listeners, so callbacks may receive
            // null.
            if (topic == null) {
                tvText.setText(R.string.all);
            } else {
                tvText.setText("# " + topic);
            }

            // With no selection set, the background stays as the inflated layout gives it, and
            // only the text changes.
            if (selectedTopicSet != null) {
                if (selectedTopicSet.contains(topic)) {
                    // item 的选中效果

                    llItem.setBackgroundResource(R.drawable.play_topic_checked_bg);
                    // For the trill style the generic checked background set just above is
                    // replaced at once, then tinted with the skin's accent color, with white bold
                    // text.
                    if (itemType == TYPE_TRILL) {
                        llItem.setBackgroundResource(R.drawable.play_topic_checked_trill_bg);
                        ButtonColorChange.tintBackground(llItem, ColorStateList.valueOf(SkinUtils.getSkin(llItem.getContext()).getAccentColor()));
                        tvText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                        tvText.setTypeface(null, Typeface.BOLD);
                    }
                } else {
                    // Holders are recycled, so the unselected path must clear the tint and reset
                    // text color and weight; otherwise a row that was once selected would keep the
                    // accent look after rebinding to another topic.
                    if (itemType == TYPE_TRILL) {
                        llItem.setBackgroundResource(R.drawable.play_topic_checked_trill_bg);
                        llItem.setBackgroundTintList(null);
                        tvText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.text_color));
                        tvText.setTypeface(null, Typeface.NORMAL);
                    } else {
                        // Other styles only swap the background; their text color and weight are
                        // never changed here.
                        llItem.setBackgroundResource(R.drawable.play_topic_unchecked_bg);
                    }
                }
            }

            // Listeners are set on every bind so that each lambda captures the current topic
            // rather than the one a recycled holder showed before.
            if (tvRemove != null && onItemRemoveClickListener != null) {
                tvRemove.setOnClickListener(view -> onItemRemoveClickListener.onItemRemoveClick(topic));
            }

            if (onItemClickListener != null) {
                itemView.setOnClickListener(view -> onItemClickListener.onItemClick(topic));
            }
        }
    }

    /**
     * All rows of one Adapter share a single layout chosen by itemType at construction. The list
     * is kept by reference, so the add and remove methods below also change the caller's list.
     */
    public static class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private List<String> data;

        private final int itemType;
        private final Set<String> selectedTopicSet;

        private final OnItemClickListener onItemClickListener;
        private final OnItemRemoveClickListener onItemRemoveClickListener;

        public Adapter(List<String> data, int itemType, OnItemClickListener onItemClickListener,
                       OnItemRemoveClickListener onItemRemoveClickListener, Set<String> selectedTopicSet) {
            this.data = data;
            this.itemType = itemType;

            this.onItemClickListener = onItemClickListener;
            this.onItemRemoveClickListener = onItemRemoveClickListener;

            this.selectedTopicSet = selectedTopicSet;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layoutId;
            // The layout comes from the adapter's fixed itemType, not from viewType. Any value
            // other than the four constants throws when the first row is created.
            switch (itemType) {
                case TYPE_ADD:
                    layoutId = R.layout.play_item_topic_add;
                    break;

                case TYPE_LIST:
                    layoutId = R.layout.play_item_topic_list;
                    break;

                case TYPE_SEND:
                    layoutId = R.layout.play_item_topic_send;
                    break;

                case TYPE_TRILL:
                    layoutId = R.layout.play_item_topic_trill;
                    break;

                default:
                    throw new IllegalStateException("Unexpected value: " + itemType);
            }

            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false),
                    onItemClickListener, onItemRemoveClickListener, selectedTopicSet, itemType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.apply(data.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public void onItemRemoved(String topic) {
            // When a topic appears twice, only the first equal entry is removed; an absent topic
            // is ignored. The list is changed before notifyItemRemoved so that the positions
            // reported to RecyclerView match the data.
            int idx = data.indexOf(topic);
            if (idx < 0) {
                return;
            }

            data.remove(idx);
            notifyItemRemoved(idx);
        }

        public void onItemAdded(String topic) {
            // The size read before adding is the new item's position: with three topics, the new
            // one lands at and is announced at index 3. Duplicates are not checked.
            int lastIdx = data.size();
            data.add(topic);
            notifyItemInserted(lastIdx);
        }

        /**
         * Redraws only the first row with this topic, so that apply re-reads the shared selection
         * set. The caller must change the set before calling, or the row repaints unchanged.
         */
        public void onItemSelectChanged(String topic) {
            int idx = data.indexOf(topic);
            if (idx < 0) {
                return;
            }

            notifyItemChanged(idx);
        }

        /**
         * Returns the live list, including the empty list an init method created for a null input.
         */
        public List<String> getData() {
            return data;
        }

        /**
         * Replaces the whole list and rebinds every row; later adds and removes act on this new
         * list.
         */
        public void setData(List<String> data) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    /**
     * A horizontal single-row strip with click and selection but no remove listener, so every
     * remove icon is hidden. A null list becomes a new empty list that the returned adapter then
     * owns.
     */
    public static Adapter initTrill(RecyclerView rvSubscribeUsers, List<String> topicList, OnItemClickListener onItemClickListener, Set<String> selectedTopicSet) {
        if (topicList == null) {
            topicList = new ArrayList<>();
        }

        rvSubscribeUsers.setLayoutManager(new LinearLayoutManager(rvSubscribeUsers.getContext(), LinearLayoutManager.HORIZONTAL, false));

        rvSubscribeUsers.setHasFixedSize(true);
        // Without an item animator, row changes made through the notify calls appear at once with
        // no animation.
        rvSubscribeUsers.setItemAnimator(null);
        Adapter adp;
        adp = new Adapter(topicList, TYPE_TRILL, onItemClickListener, null, selectedTopicSet);

        rvSubscribeUsers.setAdapter(adp);
        return adp;
    }

    /**
     * Wraps chips over lines through FlowLayoutManager. With no selection set and no remove
     * listener, rows only show text and report clicks. The adapter is not returned, so callers
     * reach it only through the RecyclerView.
     */
    public static void initList(RecyclerView rvSubscribeUsers, List<String> topicList, OnItemClickListener onItemClickListener) {
        if (topicList == null) {
            topicList = new ArrayList<>();
        }

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        // Auto-measure lets the RecyclerView size itself from the wrapped rows.
        flowLayoutManager.setAutoMeasureEnabled(true);

        rvSubscribeUsers.setLayoutManager(flowLayoutManager);
        rvSubscribeUsers.setHasFixedSize(true);
        rvSubscribeUsers.setItemAnimator(null);

        RecyclerView.Adapter adapter = new Adapter(topicList, TYPE_LIST, onItemClickListener, null,null);

        rvSubscribeUsers.setAdapter(adapter);
    }

    /**
     * A horizontal strip whose chips only report removal; rows have no click listener and no
     * selection styling.
     */
    public static Adapter initSend(RecyclerView rvSubscribeUsers, List<String> topicList, OnItemRemoveClickListener onItemRemoveClickListener) {
        if (topicList == null) {
            topicList = new ArrayList<>();
        }

        rvSubscribeUsers.setLayoutManager(new LinearLayoutManager(rvSubscribeUsers.getContext(), LinearLayoutManager.HORIZONTAL, false));

        rvSubscribeUsers.setHasFixedSize(true);
        rvSubscribeUsers.setItemAnimator(null);
        Adapter adp;
        adp = new Adapter(topicList, TYPE_SEND, null, onItemRemoveClickListener, null);

        rvSubscribeUsers.setAdapter(adp);
        return adp;
    }

    /**
     * Flow layout with click, remove and selection. Unlike the other init methods, it keeps the
     * default item animator and does not set a fixed size.
     */
    public static Adapter initAdd(RecyclerView rvSubscribeUsers, List<String> topicList,
                                  OnItemClickListener onItemClickListener,
                                  OnItemRemoveClickListener onItemRemoveClickListener,
                                  Set<String> selectedTopicSet) {
        if (topicList == null) {
            topicList = new ArrayList<>();
        }

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);

        rvSubscribeUsers.setLayoutManager(flowLayoutManager);
        Adapter adapter = new Adapter(topicList, TYPE_ADD, onItemClickListener, onItemRemoveClickListener, selectedTopicSet);

        rvSubscribeUsers.setAdapter(adapter);
        return adapter;
    }
}
