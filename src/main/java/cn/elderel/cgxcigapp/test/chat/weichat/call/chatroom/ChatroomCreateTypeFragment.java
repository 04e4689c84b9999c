/*
 * Grid picker for the chat room type on the create screen. Labels come from
 * ChatroomHelper.getAllType. The selected label gets the theme button tint, and the other labels
 * get a fixed translucent tint. A tap stores the position, rebinds all cells and reports the
 * position to the host through Parent.onTypeSelect, and the create screen later sends that index
 * as the room type.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DisplayUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatroomCreateTypeFragment extends EasyFragment {

    private final List<String> data = new ArrayList<>();

    private RecyclerView recyclerView;
    private Adapter adapter;

    /**
     * Starts at 0, so the first label is highlighted before any tap, matching the create screen's
     * default type.
     */
    private int selected;

    @Override
    protected int inflateLayoutId() {
        return R.layout.chatroom_fragment_create_type;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isCreate) {
        if(isCreate) {
            // initData calls notifyDataSetChanged on the adapter, so initView must create the
            // adapter first.
            initView();
            initData();
        }
    }

    private void initData() {
        String[] types = ChatroomHelper.getAllType(requireContext());
        data.addAll(Arrays.asList(types));
        // Needed because the adapter was attached while the list was still empty.
        adapter.notifyDataSetChanged();
    }

    private void onItemClick(int position) {
        this.selected = position;
        // A full rebind clears the old highlight, since bind decides for each cell by comparing
        // its position with selected.
        adapter.notifyDataSetChanged();
        requireParent().onTypeSelect(position);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

        // Four columns with 10dp gaps, converted to pixels for this device.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtil.dip2px(mContext, 10), false));
    }

    private Parent requireParent() {
        // The host is resolved on each call: the activity first, then an enclosing fragment. A
        // missing host throws.
        Parent parent = getParent();
        if(parent == null) {
            throw new IllegalStateException("parent is null");
        }
        return parent;
    }

    @Nullable
    private Parent getParent() {
        if(getActivity() instanceof Parent) {
            return (Parent) getActivity();
        }
        if(getParentFragment() instanceof Parent) {
            return (Parent) getParentFragment();
        }
        return null;
    }

    public interface Parent {
        void onTypeSelect(int position);
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatroom_item_create_type, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bind(data.get(position));
            holder.itemView.setOnClickListener(v -> ChatroomCreateTypeFragment.this.onItemClick(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvType = itemView.findViewById(R.id.tvType);

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(String item) {
            tvType.setText(item);

            // The selected cell gets the themed background. Every other cell gets a fixed tint, so
            // each rebind resets a cell that has lost the selection.
            if(selected == getAdapterPosition()) {
                ButtonColorChange.tintBackground(tvType);
            } else {
                tvType.setBackgroundTintList(ColorStateList.valueOf(0x29FFFFFF));
            }
        }
    }
}
