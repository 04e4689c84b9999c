/*
 * Base for a paged, pull-to-refresh list fragment whose subclasses supply the loading, holder
 * creation and binding. When the view is created, initView wires a SmartRefreshLayout so refresh
 * reloads page 0 and load-more requests the next page, both through initDatas. The subclass loads
 * that page and reports back through update, which stops both indicators and hands the list to the
 * inner adapter. The adapter calls initHolder and fillData for each row.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.EmptyViewHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.view.EmptyDefaultImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public abstract class BaseGridFragment<VH extends RecyclerView.ViewHolder> extends EasyFragment {

    RecyclerView mRecyclerView;
    public LayoutInflater mInflater;
    public PreviewAdapter mAdapter;
    protected int pageIndex;
    protected int pageSize = 10;
    protected EmptyDefaultImageView mEmptyView;

    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState, boolean createView) {
        // Setup runs only when the view was newly inflated, so the listeners and adapter are not
        // created twice.
        if (createView) {
            initView();
        }
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.nearby_near_grid_fragment;
    }

    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.fragment_list_recyview);
        mInflater = LayoutInflater.from(getActivity());
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always starts again from the first page, index 0.
                pageIndex = 0;
                initDatas(pageIndex);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The index is raised before the request, so after one refresh and two load-mores
                // the subclass is asked for page 2.
                pageIndex++;

                initDatas(pageIndex);
            }
        });

        // A span count of 1 gives a single column, laid out like a plain list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mAdapter = new PreviewAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Starts a refresh right away, so page 0 is requested without a user gesture.
        refreshLayout.autoRefresh();

        mEmptyView = (EmptyDefaultImageView) findViewById(R.id.fl_empty);
        EmptyViewHelper.bind(mAdapter, mEmptyView);
    }


    class PreviewAdapter extends RecyclerView.Adapter<VH> {
        private List<?> data;

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            VH holder = initHolder(parent);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            fillData(holder, position);
        }

        @Override
        public int getItemCount() {
            // Until the first non-null list arrives, no rows are shown.
            return data != null ? data.size() : 0;
        }

        public void setData(List<?> data) {
            // A null list is ignored and the previous rows stay visible.
            if (data != null) {
                this.data = data;
                notifyDataSetChanged();
            }
        }

    }

    public abstract void initDatas(int pageIndex);

    public abstract VH initHolder(ViewGroup parent);

    public abstract void fillData(VH holder, int position);

    /**
     * The adapter shows exactly the list passed in, not an appended one, and isLoadAll turns off
     * further load-more.
     */
    public void update(List<?> response, boolean isLoadAll) {
        refreshLayout.setNoMoreData(isLoadAll);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        mAdapter.setData(response);
    }
}
