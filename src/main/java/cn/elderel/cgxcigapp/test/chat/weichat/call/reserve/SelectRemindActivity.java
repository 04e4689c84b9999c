/*
 * Lets the user pick one or more reminder times for a scheduled meeting from a fixed list. Each
 * change is broadcast over EventBus, so nothing is returned as an activity result. start passes
 * the current picks as a JSON array of integers, and initView loads them into selectedValueMap.
 * The adapter reads that map to draw the check marks and edits it on each tap. The value -1 is
 * exclusive with every other value and is put back when the last pick is removed, so after any tap
 * the selection is never empty.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.reserve;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventRemindRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectRemindActivity extends BaseActivity {
    /**
     * Used as a set, with each picked value mapped to itself. It is a HashMap, so the values are
     * posted in no fixed order.
     */
    private final Map<Integer, Integer> selectedValueMap = new HashMap<>();
    private List<Item> data = new ArrayList<>();

    public static void start(Context ctx, String selectedValueStr) {
        Intent intent = new Intent(ctx, SelectRemindActivity.class);
        intent.putExtra("json", selectedValueStr);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_remind);

        initActionBar();
        initView();
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.team_schedule_create_remind));
    }

    private void initView() {
        data = Item.getData(mContext);
        // If the extra is missing or empty, the map stays empty and no row is checked until the
        // first tap.
        List<Integer> selectedValues = JSON.parseArray(getIntent().getStringExtra("json"), Integer.class);
        if (selectedValues != null && selectedValues.size() > 0) {
            for (Integer selectedValue : selectedValues) {
                selectedValueMap.put(selectedValue, selectedValue);
            }
        }
        RecyclerView rcyRemind = findViewById(R.id.rcyRemind);
        rcyRemind.setAdapter(new RemindAdapter());
    }

    class RemindAdapter extends RecyclerView.Adapter<RemindViewHolder> {

        @Override
        public RemindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remind, parent, false);
            return new RemindViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RemindViewHolder holder, int position) {
            Item item = data.get(position);
            if (item != null) {
                holder.tvLabel.setText(item.getLabel());
                // INVISIBLE rather than GONE keeps the row layout the same whether or not it is
                // checked.
                holder.ivSelect.setVisibility(selectedValueMap.containsKey(item.getValue()) ? View.VISIBLE : View.INVISIBLE);
                holder.llItem.setOnClickListener(v -> {
                    // Trace: start from {5, 15}. Tapping 15 gives {5}. Tapping 5 empties the map,
                    // which then becomes {-1}. Tapping 60 drops -1 and gives {60}. Tapping -1
                    // clears the map and gives {-1}.
                    if (selectedValueMap.containsKey(item.getValue())) {//减去
                        selectedValueMap.remove(item.getValue());
                        if (selectedValueMap.size() == 0) {
                            selectedValueMap.put(-1, -1);//保证至少有一个项被选择
                        }
                    } else {//添加

                        if (item.getValue() == -1) {//无
                            selectedValueMap.clear();
                        } else {
                            selectedValueMap.remove(-1);//去除无的：
                        }

                        selectedValueMap.put(item.getValue(), item.getValue());
                    }
                    notifyDataSetChanged();
                    // Every tap posts a fresh list copied from the whole selection, not just the
                    // value that changed.
                    EventBus.getDefault().post(new EventRemindRefresh(new ArrayList<>(selectedValueMap.values())));
                });
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    static class RemindViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llItem;
        TextView tvLabel;
        ImageView ivSelect;

        public RemindViewHolder(View itemView) {
            super(itemView);
            llItem = itemView.findViewById(R.id.llItem);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            ivSelect = itemView.findViewById(R.id.ivSelect);
            // The check mark is tinted with the current skin's accent color.
            ImageViewCompat.setImageTintList(ivSelect, ColorStateList.valueOf(SkinUtils.getSkin(itemView.getContext()).getAccentColor()));
        }
    }

    public static class Item {
        private String label;
        private int value;

        public Item() {
        }

        public Item(int value, String label) {
            this.value = value;
            this.label = label;
        }

        public static List<Item> getData(Context ctx) {
            List<Item> data = new ArrayList<>();
            // This order is the display order. getLabel gives each value its string.
            Integer[] values = {-1, 0, 5, 15, 60, 1440};
            for (Integer value : values) {
                data.add(new Item(value, getLabel(ctx, value)));
            }
            return data;
        }

        public static String getLabel(Context ctx, int value) {
            if (value == -1) {
                return ctx.getString(R.string.remind_no);
            } else if (value == 0) {
                return ctx.getString(R.string.remind_meeting_start);
            } else if (value == 5) {
                return ctx.getString(R.string.remind_before_5minutes);
            } else if (value == 15) {
                return ctx.getString(R.string.remind_before_15minutes);
            } else if (value == 60) {
                return ctx.getString(R.string.remind_before_1hour);
            } else if (value == 1440) {
                return ctx.getString(R.string.remind_before_1day);
            } else {
                // Any value outside the fixed list gets an empty label.
                return "";
            }
        }

        /**
         * Joins the labels with commas and no trailing comma. For example, [5, 60] gives "label
         * for 5,label for 60", and an empty list gives "". An unknown value adds an empty segment
         * between commas.
         */
        public static String getLabel(Context ctx, List<Integer> remindValues) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < remindValues.size(); i++) {
                if (i == remindValues.size() - 1) {
                    sb.append(Item.getLabel(ctx, remindValues.get(i)));
                } else {
                    sb.append(Item.getLabel(ctx, remindValues.get(i))).append(",");
                }
            }
            return sb.toString();
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
