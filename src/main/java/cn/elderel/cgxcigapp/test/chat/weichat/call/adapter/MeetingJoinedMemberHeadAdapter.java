/*
 * Shows a row of avatar heads for a list of user id strings, looking up each id in the shared
 * static map ChatUtil.mapUser to get its user bean. setData stores the ids, asks
 * CloudFriendInfoUtil to fetch any id not yet in that map, and redraws the list once right away
 * and again when the fetch calls back. Rows whose id has a bean show its avatar and open
 * BasicInfoActivity on tap; the others show a placeholder. Every row but the last gets a negative
 * right margin so that heads overlap, and the last one gets a white border.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.CloudFriendInfoUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.CloudOfficeUserBean;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.other.BasicInfoActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已加入会议的成员头像Adapter
 */
public class MeetingJoinedMemberHeadAdapter extends RecyclerView.Adapter<MeetingJoinedMemberHeadAdapter.ViewHolder> {
    private final Context ctx;
    private List<String> data = new ArrayList<>();

    public MeetingJoinedMemberHeadAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setData(List<String> data) {
        // The caller's list is kept by reference, not copied, and the loop below reads it, so a
        // null list throws here.
        this.data = data;
        List<String> tempList = new ArrayList<>();
        for (String s : data) {
            // Only ids missing from the shared map are collected, so a list whose ids are all
            // known sends no request.
            if (!ChatUtil.mapUser.containsKey(s)) {
                tempList.add(s);
            }
        }
        if (!tempList.isEmpty()) {
            // The callback ignores the list it gets and only triggers a full rebind, which reads
            // ChatUtil.mapUser again for each row.
            CloudFriendInfoUtil.getInstance().getCloudOfficeUserInfoFriend(tempList, list -> {
                notifyDataSetChanged();
            });
        }
        // This refresh runs before any fetch returns, so known ids appear at once and unknown ids
        // show the placeholder until the callback redraws.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_item_meeting_joined_member_head, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An id with no entry in ChatUtil.mapUser shows the placeholder and has no click handler.
        CloudOfficeUserBean cloudOfficeUserBean = ChatUtil.mapUser.get(data.get(position));
        if (cloudOfficeUserBean != null) {
            AvatarHelper.getInstance().displayAvatar(cloudOfficeUserBean.getName(),
                    cloudOfficeUserBean.getKuxinUserId(), holder.ivHead, true);
            holder.ivHead.setOnClickListener(v -> {
                BasicInfoActivity.start(v.getContext(), cloudOfficeUserBean.getKuxinUserId());
            });
        } else {
            // A recycled holder may still carry the tag, image and click listener of an earlier
            // binding, so all three are reset for an id with no bean.
            holder.ivHead.setTag(R.id.avatar_user_id, null);
            holder.ivHead.setImageResource(R.drawable.avatar_normal);
            holder.ivHead.setOnClickListener(null);
        }
        // Only the last head keeps zero margins and gets a 1.0 white border; with three ids,
        // positions 0 and 1 take the negative margin and position 2 takes the border.
        if (position == data.size() - 1) {
            setMargins(holder.llItem, 0, 0, 0, 0);
            holder.ivHead.setBorderWidth(1.0F);
            holder.ivHead.setBorderColor(this.ctx.getResources().getColor(R.color.white));
        } else {
            // The right margin is minus 6 dp, converted to pixels by ScreenUtil, which pulls the
            // next head over this one; the border width is set back to 0 because a recycled holder
            // may have been the last row before.
            setMargins(holder.llItem, 0, 0, -ScreenUtil.dip2px(ctx, 6.0F), 0);
            holder.ivHead.setBorderWidth(0F);
        }
    }

    /**
     * 重新设置 View 的外边距
     *
     * @param view   需要修改的View
     * @param left   左外边距
     * @param top    上外边距
     * @param right  右外边距
     * @param bottom 下外边距
     */
    public void setMargins(View view, int left, int top, int right, int bottom) {
        // Margins can only be set on MarginLayoutParams; for any other kind of layout params the
        // call does nothing.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llItem;
        RoundedImageView ivHead;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llItem = itemView.findViewById(R.id.llItem);
            ivHead = itemView.findViewById(R.id.ivHead);
        }
    }
}
