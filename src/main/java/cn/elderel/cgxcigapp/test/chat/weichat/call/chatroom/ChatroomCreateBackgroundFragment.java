/*
 * Picker list of three background images for the create screen. Each row takes its image from
 * ChatroomHelper by its adapter position. The selected row shows a border and a check mark. A tap
 * stores the position, rebinds all rows and reports the position to the host through
 * Parent.onBackgroundSelect.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatroomCreateBackgroundFragment extends EasyFragment {

    /**
     * Three placeholder strings whose only job is to set the item count. Rows take their image
     * from their position, not from these values.
     */
    private final List<String> data = new ArrayList<>();

    private RecyclerView recyclerView;
    private Adapter adapter;

    /**
     * Starts at 0, so the first image is marked before any tap, matching the create screen's
     * default background.
     */
    private int selected;

    @Override
    protected int inflateLayoutId() {
        return R.layout.chatroom_fragment_create_background;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isCreate) {
        if(isCreate) {
            initView();
            initData();
        }
    }

    private void initData() {
        for(int i = 0; i<3; ++i) {
            data.add(String.valueOf(i));
        }
    }

    private void onItemClick(int position) {
        this.selected = position;
        // Rebinding every row lets the previous pick clear its markers, since bind compares each
        // row's position with selected.
        adapter.notifyDataSetChanged();
        requireParent().onBackgroundSelect(position);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
    }

    private Parent requireParent() {
        // The host is looked up on each call rather than cached. The activity is tried first, then
        // an enclosing fragment.
        Parent parent = getParent();
        if(parent == null) {
            // Neither the activity nor a parent fragment implements Parent, so the click cannot be
            // reported.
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
        void onBackgroundSelect(int position);
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatroom_item_create_background, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bind(data.get(position));
            holder.itemView.setOnClickListener(v -> ChatroomCreateBackgroundFragment.this.onItemClick(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initialisers run after super(itemView), so itemView is already set when these
         * lookups run.
         */
        private ImageView ivBackground = itemView.findViewById(R.id.ivBackground);
        private RoundedImageView ivBorder = itemView.findViewById(R.id.ivBorder);
        private ImageView ivSelect = itemView.findViewById(R.id.ivSelect);

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The border tint follows the current skin's accent colour and is set once per holder,
            // not on every bind.
            ivBorder.setBorderColor(SkinUtils.getSkin(ivBorder.getContext()).getAccentColor());
            ButtonColorChange.tintImageView(ivSelect);
        }

        public void bind(String item) {
            int position = getAdapterPosition();
            // Example: the row at position 2 shows ChatroomHelper.getCreateById(2), whatever
            // string the list holds there.
            ivBackground.setImageResource(ChatroomHelper.getCreateById(position));

            if(selected == position) {
                ivSelect.setVisibility(View.VISIBLE);
                ivBorder.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
                ivBorder.setVisibility(View.GONE);
            }
        }
    }
}
