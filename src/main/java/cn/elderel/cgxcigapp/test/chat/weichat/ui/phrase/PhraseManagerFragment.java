/*
 * List screen for managing saved phrases: adding, editing, swipe-to-remove and drag reordering.
 * loadMoreHelper fills the Adapter from PhraseHelper when the view is built and again on every
 * onResume, delivering the whole list as a single page. Add, edit and remove change the adapter
 * and then PhraseHelper at the same index, so the two lists must keep the same order. Drag moves
 * change only the adapter until sort mode is switched off; the adapter's order is then written
 * back with setList. The hosting activity drives sort mode through setSortMode.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.phrase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.RecyclerViewLoadMoreHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DisplayUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.NoLastDividerItemDecoration;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhraseManagerFragment extends EasyFragment implements RecyclerViewLoadMoreHelper.OnLoadDataListener<String> {

    private SwipeRecyclerView recyclerView;
    private Adapter adapter;
    private RecyclerViewLoadMoreHelper<String> loadMoreHelper = new RecyclerViewLoadMoreHelper<>();
    private View btnAdd;

    @Override
    protected int inflateLayoutId() {
        return R.layout.phrase_fragment_manager;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isSUperCall) {
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the screen comes back, replacing the adapter contents with the stored
        // list.
        loadMoreHelper.initData();
    }

    @Override
    public void onLoadData(int offset, int count, RecyclerViewLoadMoreHelper.OnPageLoadedListener<String> callback) {
        callback.onPageLoaded(PhraseHelper.getList(mContext));

        loadMoreHelper.setNoMore();
        loadMoreHelper.finishRefresh();
    }

    private void initView() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerView);
        NoLastDividerItemDecoration decoration = new NoLastDividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(requireContext().getDrawable(R.drawable.phrase_divider_manage));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Each move event changes only the adapter; the stored list is updated later, when
                // sort mode ends. Returning true accepts the move.
                int srcPos = srcHolder.getAdapterPosition();
                int targetPos = targetHolder.getAdapterPosition();
                adapter.move(srcPos, targetPos);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });
        initSwipeMenu();
        adapter = new Adapter(new OnItemClickListener() {
            @Override
            public void onItemModifyClick(String text, int position) {
                // The position captured at tap time is used to replace that index in both the
                // adapter and the stored list.
                startActivityForResult(PhraseInputActivity.startForEditIntent(mContext, text), data -> {
                    String result = PhraseInputActivity.parseResult(data);
                    adapter.edit(position, result);
                    PhraseHelper.editItem(mContext, position, result);
                });
            }

            @Override
            public void onStartDrag(ViewHolder holder) {
                recyclerView.startDrag(holder);
            }
        });
        recyclerView.setAdapter(adapter);
        btnAdd = findViewById(R.id.btnAdd);

        ButtonColorChange.colorChange(requireContext(),btnAdd);
        btnAdd.setOnClickListener(v -> {
            // A new phrase is appended at the end of both lists, and the view then scrolls to the
            // new last row.
            startActivityForResult(PhraseInputActivity.startIntent(mContext), data -> {
                String s = PhraseInputActivity.parseResult(data);
                adapter.add(s);
                PhraseHelper.addItem(mContext, s);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            });
        });
        loadMoreHelper.setOnLoadDataListener(this);
        loadMoreHelper.setAdapter(adapter);
        loadMoreHelper.bindRefreshLayout((SmartRefreshLayout) findViewById(R.id.refreshLayout));
        loadMoreHelper.initData();
    }

    private void initSwipeMenu() {
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
    }

    /**
     * 菜单创建器。
     */
    private SwipeMenuCreator mSwipeMenuCreator = (leftMenu, rightMenu, position) -> {
        // 各种文字和图标属性设置。
        recyclerView.smoothCloseMenu();
        // The menu width is 59dp converted to pixels for this screen; a single remove icon goes in
        // the right menu at full row height.
        int width = DisplayUtil.dip2px(requireContext(), 59);

        SwipeMenuItem hideItem = new SwipeMenuItem(requireContext()).setImage(R.mipmap.phrase_ic_remove).setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(hideItem);
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnItemMenuClickListener mItemMenuClickListener = (menuBridge, adapterPosition) -> {
        // Closes the open menu, then removes the row from the adapter and from the stored list at
        // the same index.
        menuBridge.closeMenu();
        adapter.remove(adapterPosition);
        PhraseHelper.remove(mContext, adapterPosition);
    };

    /**
     * 设置或取消排序模式。
     */
    public void setSortMode(boolean enable) {
        // Sort mode turns on long-press dragging and turns off the swipe menu, so rows cannot be
        // removed while the new order is unsaved.
        recyclerView.setLongPressDragEnabled(enable);
        recyclerView.setSwipeItemMenuEnabled(!enable);
        adapter.setSortMode(enable);
        // Leaving sort mode is the only point where the reordered list is persisted.
        if (!enable) {
            saveSort();
        }
    }

    private void saveSort() {
        PhraseHelper.setList(mContext, adapter.getData());
    }

    /**
     * Holds the phrases in display order; this list becomes the stored order when sort mode ends.
     */
    static class Adapter extends RecyclerView.Adapter<ViewHolder> implements RecyclerViewLoadMoreHelper.Adapter<String> {

        private boolean sortMode;
        private List<String> data = new ArrayList<>();
        private OnItemClickListener listener;

        Adapter(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void setData(List<String> data) {
            // Keeps the given list itself, not a copy; getData later returns this same list.
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public void addAll(List<String> l) {
            int insertPos = data.size();
            data.addAll(l);
            notifyItemRangeInserted(insertPos, l.size());
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 inflates the sort layout with a drag handle, and type 1 the normal layout
            // with a modify control. Every row shares the current mode, which is why setSortMode
            // rebinds all rows.
            return sortMode ? 0 : 1;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layoutId = R.layout.phrase_item_manage;
            switch (viewType) {
                case 0:
                    layoutId = R.layout.phrase_item_manage_sort;
                    break;
                case 1:
                    break;
            }
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ViewHolder(v, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.apply(data.get(position));
            if (holder.ivMove != null) {
                // Touching the handle starts a drag at once, without waiting for a long press;
                // returning false lets the event continue to the view.
                holder.ivMove.setOnTouchListener((v, event) -> {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        if (listener != null) {
                            listener.onStartDrag(holder);
                        }
                    }
                    return false;
                });
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public void edit(int position, String item) {
            data.set(position, item);
            notifyItemChanged(position);
        }

        public void remove(int position) {
            data.remove(position);
            notifyItemRemoved(position);
        }

        public void move(int src, int dst) {
            // Swaps the two rows; for neighboring rows, as in a one-step drag, this is the same as
            // moving the item.
            Collections.swap(data, src, dst);
            notifyItemMoved(src, dst);
        }

        public List<String> getData() {
            return data;
        }

        public void setSortMode(boolean sortMode) {
            this.sortMode = sortMode;
            notifyDataSetChanged();
        }
    }

    /**
     * llModify and ivMove may be null depending on which layout was inflated, which is why apply
     * and onBindViewHolder check them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvContent;
        private View llModify;
        private OnItemClickListener listener;
        private View ivMove;

        public ViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tvContent);
            llModify = itemView.findViewById(R.id.llModify);
            this.listener = listener;
            ivMove = itemView.findViewById(R.id.ivMove);
        }

        public void apply(String s) {
            tvContent.setText(s);
            if (llModify != null) {
                llModify.setOnClickListener(v -> {
                    if (listener != null) {
                        // getLayoutPosition is read when the row is tapped, not when it is bound,
                        // so the index matches the row's current place.
                        listener.onItemModifyClick(s, getLayoutPosition());
                    }
                });
            }
        }
    }

    /**
     * Lets rows call back into the fragment to open the editor for a phrase or to start a drag
     * from the handle.
     */
    interface OnItemClickListener {

        void onItemModifyClick(String item, int position);

        void onStartDrag(PhraseManagerFragment.ViewHolder holder);
    }
}
