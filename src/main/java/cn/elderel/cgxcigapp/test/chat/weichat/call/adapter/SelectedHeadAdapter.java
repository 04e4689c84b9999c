/*
 * BaseAdapter that shows one avatar for each selected Friend, drawn by AvatarHelper against the
 * current user's id. setData replaces the list and tells the attached view to refresh. getView
 * uses the holder pattern, so views are inflated only when no reusable view is given.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.view.HeadView;

import java.util.ArrayList;
import java.util.List;

public class SelectedHeadAdapter extends BaseAdapter {
    private final Context ctx;
    private List<Friend> data = new ArrayList<>();

    public SelectedHeadAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setData(List<Friend> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when none is passed in for reuse; its holder is stored as
        // the view's tag, and later reuse reads it back instead of calling findViewById again.
        if (itemView == null) {
            holder = new ViewHolder();
            itemView = LayoutInflater.from(ctx).inflate(R.layout.team_item_selected_head, parent, false);
            holder.ivHead = itemView.findViewById(R.id.ivHead);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        //获得选中的好友
        Friend friend = data.get(position);
        // The friend is passed without a null check, so the list is expected to hold no null
        // entries.
        AvatarHelper.getInstance().displayAvatar(CoreManager.requireSelf(ctx).getUserId(), friend, holder.ivHead);
        return itemView;
    }

    /**
     * 视图容器类
     */
    private static class ViewHolder {
        HeadView ivHead;
    }
}
