/*
 * Lists friends grouped under letter headers so members can be selected, each row with an avatar,
 * a display name and a checkbox. The checkbox follows each Friend's isCheck flag, and a row tap
 * passes the row position to SelectMemberActivity.OnSelectMemberListener; the adapter itself only
 * reads the selection state. As a SectionIndexer it uses the character code of each item's first
 * letter as the section number. onBindViewHolder uses these two methods to show a header only on
 * the first row of each section.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.call.meeting.SelectMemberActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.sortlist.BaseSortModel;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.view.HeadView;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberAdapter extends RecyclerView.Adapter<SelectMemberAdapter.MemberViewHolder> implements SectionIndexer {
    private final Context ctx;
    private final SelectMemberActivity.OnSelectMemberListener onSelectMemberListener;
    private List<BaseSortModel<Friend>> data = new ArrayList<>();

    public SelectMemberAdapter(Context ctx, SelectMemberActivity.OnSelectMemberListener onSelectMemberListener) {
        this.ctx = ctx;
        this.onSelectMemberListener = onSelectMemberListener;
    }

    public void setData(List<BaseSortModel<Friend>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_item_select_member, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        // Example: with first letters A, A, B, position 1 has section 'A' (65) and
        // getPositionForSection(65) returns 0, so its header is hidden; position 2 has section
        // 'B', which first occurs at 2, so its header shows.
        int sectionForPosition = getSectionForPosition(position);
        holder.tvLetter.setVisibility(position == getPositionForSection(sectionForPosition) ? View.VISIBLE : View.GONE);
        holder.tvLetter.setText(data.get(position).getFirstLetter());

        Friend friend = data.get(position).getBean();
        if (friend != null) {
            AvatarHelper.getInstance().displayAvatar(CoreManager.requireSelf(ctx).getUserId(), friend, holder.ivHead);
            holder.tvName.setText(friend.getShowName());
            // The checked state is set again in both branches below, so this reset does not change
            // the result.
            holder.cbSelect.setChecked(false);

            // The skin's tab colour tints only the checked drawable; the unchecked one is used as
            // loaded.
            ColorStateList tabColorState = SkinUtils.getSkin(ctx).getTabColorState();
            //根据isChecked设置选择框的状态
            if (friend.isCheck()) {
                holder.cbSelect.setChecked(true);
                Drawable checkedDrawable = DrawableCompat.wrap(ctx.getResources().getDrawable(R.drawable.sel_check_wx2));
                DrawableCompat.setTintList(checkedDrawable, tabColorState);
                holder.cbSelect.setButtonDrawable(checkedDrawable);
            } else {
                holder.cbSelect.setChecked(false);
                holder.cbSelect.setButtonDrawable(ctx.getResources().getDrawable(R.drawable.sel_nor_wx2));
            }
            holder.llMember.setOnClickListener(v -> {
                // The position passed is the one at bind time, an index into the list last given
                // to setData.
                onSelectMemberListener.selectMember(position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first row whose upper-cased first letter has the given char
        // code, or -1 if none does; an empty first-letter string throws at charAt(0).
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = data.get(i).getFirstLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section number is the char code of the first letter, not upper-cased here; for
        // example "B" gives 66.
        return data.get(position).getFirstLetter().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section array is provided, so callers must rely on the two position methods.
        return null;
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llMember;
        private TextView tvLetter;
        private HeadView ivHead;
        private TextView tvName;
        private CheckBox cbSelect;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            llMember = itemView.findViewById(R.id.llMember);
            tvLetter = itemView.findViewById(R.id.tvLetter);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
            cbSelect = itemView.findViewById(R.id.cbSelect);
        }
    }
}
