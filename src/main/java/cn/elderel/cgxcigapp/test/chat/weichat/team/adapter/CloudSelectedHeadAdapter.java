/*
 * Backs an AdapterView of avatar images for selected people, where each Item carries just an id
 * and a name. setData swaps in a new list and triggers a redraw. getView inflates a row only when
 * no recycled view is offered; otherwise it reuses the holder stored in the view's tag.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示已选人员的头像
 */
public class CloudSelectedHeadAdapter extends BaseAdapter {

    private final Context ctx;

    private List<Item> data = new ArrayList<>();

    public CloudSelectedHeadAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Stores the given list itself, so later changes to it appear after the next notify.
     */
    public void setData(List<Item> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with an item when the data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A new view gets its holder saved in the tag; a recycled view hands it back, which skips
        // findViewById.
        if (view == null) {
            vh = new ViewHolder();

            view = LayoutInflater.from(ctx).inflate(R.layout.team_item_cloud_selected_head, viewGroup, false);

            vh.ivHead = view.findViewById(R.id.ivHead);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        Item item = data.get(i);

        // Each call reloads the avatar from name and id, with the helper's last flag set to true.
        AvatarHelper.getInstance().displayAvatar(item.getName(), item.getId(), vh.ivHead, true);

        return view;
    }

    private static class ViewHolder {
        RoundedImageView ivHead;
    }

    /**
     * Plain id/name pair passed to the avatar helper; the no-arg constructor leaves both null
     * until the setters run.
     */
    public static class Item {
        private String id;
        private String name;

        public Item() {
        }

        public Item(String id, String name) {
            this.id = id;
            this.name = name;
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
    }
}
