/*
 * A bottom bar that keeps the selected items in a RecyclerView and shows their count on the
 * confirm button. The selection moves between activities as fastjson text in intent extras:
 * putExtra writes it, parseExtra reads it back, and saveResult returns it as the activity result.
 * The views and adapter are created in onFinishInflate, so add, remove, clear and parseExtra work
 * only after inflation. Tapping an item removes it and tells the removal listener. Confirming with
 * at least one item calls next(), which turns the type 3 items into ColleagueSelectedActivity
 * items and launches that screen through the registered launcher.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.ItemDecorationHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.team.activity.organization.ColleagueSelectedActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.OnItemCountChangedObserver;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Description:底部选择的成员列表视图 已选（1）确定
 */

public class BottomSelectedLayout extends LinearLayout {
    private RecyclerView rvSelected;
    private TextView tvSure;
    private Adapter adapter;
    private OnItemRemovedListener onItemRemovedListener;
    private Context mContext;
    private LinearLayoutManager layoutManager;
    /**
     * Set only by setResultOk; it decides the result code saveResult reports.
     */
    private boolean resultOk;
    /**
     * next() does nothing while this is null.
     */
    private ActivityResultLauncher<Intent> selectedLauncher;

    /**
     * Optional view: the layout may lack it, hence the null checks wherever it is used.
     */
    private TextView tvSelectAll;
    private OnSelectAllClickListener onSelectAllClickListener;

    public BottomSelectedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Select mode is written as the current visibility, and the selection as a JSON array of
     * Items.
     */
    public void putExtra(Intent intent) {
        intent.putExtra("isSelectMode", isSelectMode());
        intent.putExtra("selectedList", JSON.toJSONString(getItemList()));
    }

    /**
     * A null intent changes nothing; when the select-mode flag is false, the bar is hidden and the
     * current list is kept.
     */
    public void parseExtra(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean isSelectMode = intent.getBooleanExtra("isSelectMode", false);
        setVisibility(isSelectMode ? VISIBLE : GONE);
        if (!isSelectMode) {
            return;
        }
        List<Item> selectedList = JSON.parseArray(intent.getStringExtra("selectedList"), Item.class);
        adapter.setData(selectedList);
        // Scrolls to the last item so the most recently added selection is in view.
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * The current selection is always attached, even when the result is RESULT_CANCELED because
     * setResultOk was never called.
     */
    public void saveResult(Activity activity) {
        Intent intent = new Intent();
        putExtra(intent);
        activity.setResult(resultOk ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvSure = findViewById(R.id.tvSure);
        ButtonColorChange.textChange(mContext, tvSure);
        rvSelected = findViewById(R.id.rvSelected);
        rvSelected.addItemDecoration(ItemDecorationHelper.getDivider(mContext, 10, true, 0));
        // Casts the layout manager set on the RecyclerView in the layout; add and parseExtra use
        // it to scroll.
        layoutManager = (LinearLayoutManager) rvSelected.getLayoutManager();
        adapter = new Adapter();
        // Rewrites the confirm label whenever the item count changes; with three items it shows
        // team_sure formatted with 3.
        adapter.registerAdapterDataObserver(new OnItemCountChangedObserver() {
            @Override
            protected void onItemCountChanged() {
                tvSure.setText(mContext.getString(R.string.team_sure, adapter.getItemCount()));
            }
        });
        rvSelected.setAdapter(adapter);

        tvSure.setOnClickListener(v -> {
            // An empty selection only shows a toast and does not continue.
            if (adapter.getItemCount() <= 0) {
                ToastUtil.showToast(mContext, R.string.tip_select_at_lease_one_member);
                return;
            }
            next();
        });

        tvSelectAll = findViewById(R.id.tvSelectAll);

        if (tvSelectAll != null) {
            tvSelectAll.setOnClickListener(v -> {
                if (onSelectAllClickListener != null) {
                    onSelectAllClickListener.onSelectAllClick();
                }
            });
        }
    }

    public void next() {
        // Only type 3 items are passed on, rebuilt from their id and name; distinct() drops
        // duplicates according to ColleagueSelectedActivity.Item's own equals.
        List<ColleagueSelectedActivity.Item> list = getItemList().stream().filter(item -> item.getType() == 3)
                .map(item -> new ColleagueSelectedActivity.Item(item.getId(), item.getName())).distinct().collect(Collectors.toList());
        if (selectedLauncher != null) {
            selectedLauncher.launch(ColleagueSelectedActivity.startIntent(mContext, list));
        }
    }

    public void setOnItemRemovedListener(OnItemRemovedListener onItemRemovedListener) {
        this.onItemRemovedListener = onItemRemovedListener;
    }

    /**
     * Appends without checking for duplicates and always returns true; callers can check
     * isSelected first.
     */
    public boolean add(Item item) {
        adapter.add(item);
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        return true;
    }

    /**
     * Unlike a tap, this does not call the removal listener; it returns the stored instance that
     * matched, or null.
     */
    public Item remove(Item item) {
        return adapter.remove(item);
    }

    public void clear() {
        adapter.clear();
    }

    /**
     * Returns the adapter's live list, not a copy, so changes made through it skip the adapter
     * notifications.
     */
    public List<Item> getItemList() {
        return adapter.getData();
    }

    /**
     * Select mode has no flag of its own; it is read from visibility.
     */
    public boolean isSelectMode() {
        return getVisibility() == VISIBLE;
    }

    public void setResultOk() {
        resultOk = true;
    }

    public void setSelectedLauncher(ActivityResultLauncher<Intent> selectedLauncher) {
        this.selectedLauncher = selectedLauncher;
    }

    /**
     * The base holder lets both row kinds be bound through one call.
     */
    abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void bind(Item data);
    }

    /**
     * Shows the avatar looked up by the item's name and id.
     */
    static class HeadViewHolder extends ViewHolder {
        private ImageView ivHead;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
        }

        @Override
        void bind(Item data) {
            AvatarHelper.getInstance().displayAvatar(data.name, data.id, ivHead, true);
        }
    }

    static class TextViewHolder extends ViewHolder {
        private TextView tvName;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }

        @Override
        void bind(Item data) {
            tvName.setText(data.name);
        }
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private List<Item> data = new ArrayList<>();

        /**
         * The item's type is used directly as the view type: 1 and 2 give a text row, 3 an avatar
         * row, and any other value throws in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return data.get(position).type;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder;
            if (viewType == 1 || viewType == 2) {
                holder = new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.team_bottom_selected_item_text, parent, false));
            } else if (viewType == 3) {
                holder = new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.team_bottom_selected_item_head, parent, false));
            } else {
                throw new IllegalStateException("unknown viewType: " + viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Item item = data.get(position);
            holder.bind(item);
            // The listener keeps the item, not its bound position, and reports the holder's
            // current layout position, because earlier removals may have shifted this row.
            holder.itemView.setOnClickListener(v -> {
                data.remove(item);
                notifyItemRemoved(holder.getLayoutPosition());
                if (onItemRemovedListener != null) {
                    onItemRemovedListener.onItemRemoved(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public void clear() {
            data.clear();
            notifyDataSetChanged();
        }

        public List<Item> getData() {
            return data;
        }

        /**
         * Copies the given elements into the adapter's own list, so the caller's list is not kept.
         */
        public void setData(List<Item> data) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        public void add(Item item) {
            data.add(item);
            notifyDataSetChanged();
        }

        /**
         * Matches by equals, that is by type and id, so a different instance with the same type
         * and id is found; only the first match is removed, and its index is used for the
         * notification.
         */
        public Item remove(Item item) {
            for (int i = 0; i < data.size(); i++) {
                Item next = data.get(i);
                if (Objects.equals(next, item)) {
                    data.remove(next);
                    notifyItemRemoved(i);
                    return next;
                }
            }
            return null;
        }
    }

    public interface OnItemRemovedListener {
        void onItemRemoved(Item item);
    }

    public static class Item {
        private int type;
        private String id;
        private String name;

        public Item() {
        }

        public Item(int type, String id, String name) {
            this.type = type;
            this.id = id;
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The name is ignored: Item(3,"a","Ann") equals Item(3,"a","Anne"), but not
         * Item(2,"a","Ann").
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Item item = (Item) o;
            return type == item.type && Objects.equals(id, item.id);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal items hash alike.
            return Objects.hash(type, id);
        }
    }

    /**
     * Uses the same type-and-id equality as remove.
     */
    public boolean isSelected(Item item) {
        return adapter.data.contains(item);
    }

    public void setOnSelectAllClickListener(OnSelectAllClickListener onSelectAllClickListener) {
        this.onSelectAllClickListener = onSelectAllClickListener;
    }

    /**
     * Does nothing when the layout has no select-all view.
     */
    public void showSelectAll(boolean show) {
        if (tvSelectAll != null) {
            tvSelectAll.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnSelectAllClickListener {
        void onSelectAllClick();
    }
}
