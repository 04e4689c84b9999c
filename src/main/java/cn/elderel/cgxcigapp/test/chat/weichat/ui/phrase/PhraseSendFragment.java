/*
 * Phrase picker that shows the stored phrases and reports a tapped one to whoever registered
 * through setOnItemClickListener. loadMoreHelper fills the Adapter from PhraseHelper as a single
 * page. The add control opens PhraseInputActivity and appends the result to both the adapter and
 * the stored list. The manage control opens PhraseManagerActivity and reloads the whole list when
 * it returns. That reload picks up the edits, removals and new order made there.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.phrase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.RecyclerViewLoadMoreHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.view.NoLastDividerItemDecoration;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PhraseSendFragment extends EasyFragment implements RecyclerViewLoadMoreHelper.OnLoadDataListener<String> {

    private RecyclerView recyclerView;
    private Adapter adapter;
    /**
     * Set from outside and may be null; while it is null, taps are ignored.
     */
    private OnItemClickListener onItemClickListener;
    private RecyclerViewLoadMoreHelper<String> loadMoreHelper = new RecyclerViewLoadMoreHelper<String>();

    /**
     * 构造方法
     */
    public static PhraseSendFragment create() {
        PhraseSendFragment fragment = new PhraseSendFragment();
        // Because an empty bundle is attached, getArguments returns a bundle instead of null.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.phrase_fragment_send;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isSUperCall) {
        initView();
    }

    @Override
    public void onLoadData(int offset, int count, RecyclerViewLoadMoreHelper.OnPageLoadedListener<String> callback) {
        // As on the manager screen, offset and count are ignored: the whole list is one page, then
        // loading is marked finished and the refresh stops.
        callback.onPageLoaded(PhraseHelper.getList(mContext));

        loadMoreHelper.setNoMore();
        loadMoreHelper.finishRefresh();
    }


    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        NoLastDividerItemDecoration decoration = new NoLastDividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(requireContext().getDrawable(R.drawable.common_divider));
        recyclerView.addItemDecoration(decoration);
        // The lambda reads the fragment's field on every tap, so a listener set after initView
        // still receives clicks.
        adapter = new Adapter(s -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(s);
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.llAdd).setOnClickListener(v -> {
            startActivityForResult(PhraseInputActivity.startIntent(v.getContext()), data -> {
                String s = PhraseInputActivity.parseResult(data);
                adapter.add(s);
                PhraseHelper.addItem(mContext, s);
                // Scrolls to the last row so the phrase just appended is visible.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            });
        });
        findViewById(R.id.llManager).setOnClickListener(v -> {
            // The returned data is ignored and the list is reloaded from PhraseHelper, because the
            // manager screen writes its changes there directly.
            startActivityForResult(PhraseManagerActivity.startIntent(v.getContext()), (requestCode, data) -> {
                loadMoreHelper.initData();
            });
        });

        loadMoreHelper.setOnLoadDataListener(this);
        loadMoreHelper.setAdapter(adapter);
        loadMoreHelper.bindRefreshLayout((SmartRefreshLayout) findViewById(R.id.refreshLayout));
        loadMoreHelper.initData();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(String s);
    }

    static class Adapter extends RecyclerView.Adapter<ViewHolder> implements RecyclerViewLoadMoreHelper.Adapter<String> {

        /**
         * Empty until the first page arrives; setData then adopts the given list itself.
         */
        private List<String> data = new ArrayList<>();
        private PhraseSendFragment.OnItemClickListener onItemClickListener;

        Adapter(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void setData(List<String> newData) {
            data = newData;
            notifyDataSetChanged();
        }

        @Override
        public void addAll(List<String> l) {
            int insertPos = data.size();
            data.addAll(l);
            notifyItemRangeInserted(insertPos, l.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.phrase_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String text = data.get(position);
            // The listener is checked at bind time; without one, rows get no click handler.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(text));
            }
            holder.apply(text);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Holds the single text view of a plain phrase row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tvContent);
        }

        public void apply(String s) {
            tvContent.setText(s);
        }
    }
}
