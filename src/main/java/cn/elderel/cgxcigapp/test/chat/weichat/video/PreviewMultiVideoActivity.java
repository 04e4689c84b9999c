/*
 * Shows a list of video items one page at a time and lets the user pick up to countMax of them,
 * then returns the picked indices to the caller. start passes the items and the current picks to
 * onCreate as JSON extras, and the activity is launched for a result. selectedIndexList is the
 * shared state: the checkbox adds and removes the current page's index, the strip of picked videos
 * renders from it, and the scroll listener keeps the title, checkbox and highlighted border in
 * step with the current page. Each call to finish writes the list back, with RESULT_OK only when
 * the finish button was used.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.MergerStatus;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class PreviewMultiVideoActivity extends BaseActivity {
    /**
     * One video entry, with its url and its length; the length is multiplied by 1000 before
     * SelectedViewHolder formats it. The no-argument constructor and setters let fastjson rebuild
     * items from the JSON extra in initArguments.
     */
    public static class Item {
        String url;
        long length;

        public Item() {}

        public Item(String url, long length) {
            this.url = url;
            this.length = length;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getLength() {
            return length;
        }

        public void setLength(long length) {
            this.length = length;
        }
    }

    /**
     * Holds indices into data in the order they were checked. That order is the order of the
     * selected strip and of the returned list.
     */
    private List<Item> data;
    private List<Integer> selectedIndexList;
    RecyclerView rvLarge;
    LinearLayoutManager lmLarge;
    SelectedAdapter aSelected;
    private TextView tvTitle;
    private CheckBox cbSelect;
    private TextView btnFinish;
    private int position;
    private int countMax;
    /**
     * Set only by the finish button; it decides between RESULT_OK and RESULT_CANCELED in
     * setResult.
     */
    private boolean resultOk;

    /**
     * With empty data this shows a toast and returns without starting the activity, so the caller
     * gets no result. Both lists travel as JSON strings and are parsed back in initArguments.
     */
    public static void start(Activity mContext, int requestCode, List<Item> data, List<Integer> selectedIndexList,int position, int countMax) {
        if (data.isEmpty()) {
            ToastUtil.showToast(mContext, R.string.only_one_no_data);
            return;
        }
        Intent intent = new Intent(mContext, PreviewMultiVideoActivity.class);
        intent.putExtra("data", JSON.toJSONString(data));
        intent.putExtra("selectedIndexList", JSON.toJSONString(selectedIndexList));
        intent.putExtra("position", position);
        intent.putExtra("countMax", countMax);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the same extra that setResult writes. That extra is present for both RESULT_OK and
     * RESULT_CANCELED.
     */
    public static List<Integer> parseResult(Intent intent) {
        return JSON.parseArray(intent.getStringExtra("selectedIndexList"), Integer.class);
    }

    /**
     * The current selection is attached in both branches; only the result code differs.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("selectedIndexList", JSON.toJSONString(selectedIndexList));
        if (resultOk) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_multi_video);
        // Must come first, because the adapters, the title and the button text all read data,
        // selectedIndexList and countMax. initActionBar must also run before the scroll listener
        // can call updateTitle, which uses tvTitle.
        initArguments();
        initActionBar();
        initView();
    }

    private void initArguments() {
        data = JSON.parseArray(getIntent().getStringExtra("data"), Item.class);
        selectedIndexList = JSON.parseArray(getIntent().getStringExtra("selectedIndexList"), Integer.class);
        // With the extras missing, the view opens on page 0 and allows one pick.
        position = getIntent().getIntExtra("position", 0);
        countMax = getIntent().getIntExtra("countMax", 1);
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        ((ImageView) findViewById(R.id.iv_title_left)).setImageTintList(ColorStateList.valueOf(Color.WHITE));
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        findViewById(R.id.mergerStatus).setBackgroundColor(getResources().getColor(R.color.transparent));
        ((MergerStatus)findViewById(R.id.mergerStatus)).hideShadow();

        tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setTextColor(Color.WHITE);
    }

    /**
     * The index comes from findFirstVisibleItemPosition, which is -1 while nothing is laid out.
     * For index 2 of 5 items the title reads "3/5".
     */
    private void updateTitle(int index) {
        if (index < 0) {
            return;//避免抛出异常
        }
        tvTitle.setText((index + 1) + "/" + data.size());
    }

    private void initView() {
        initLarge();
        initSelected();

        findViewById(R.id.rlBottom).setOnClickListener(view -> {
            //防止点击穿透
        });

        cbSelect = findViewById(R.id.cbSelect);
        ButtonColorChange.tintCheckBox(cbSelect);
        // Only pressed changes count, so setChecked calls from updateSelected and from the limit
        // rollback below don't touch the list.
        cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            if (isChecked) {
                // Example: with countMax 9 and 9 indices already picked, checking a tenth gives 10
                // > 9, so a toast shows and the box is unchecked again.
                if (selectedIndexList.size() + 1 > countMax) {
                    ToastUtil.showToast(this, getString(R.string.tip_send_video_limit, countMax));
                    buttonView.setChecked(false);
                    return;
                }
                selectedIndexList.add(getCurrentLargeIndex());
            } else {
                // The cast makes this List.remove(Object), which removes by value. For the list
                // [1,4] with current page 1, remove(1) as an int would drop 4 instead.
                selectedIndexList.remove((Integer) getCurrentLargeIndex());
            }
            btnFinish.setEnabled(selectedIndexList.size() > 0);
            btnFinish.setText(getString(R.string.btn_send_video_sure_place_holder, selectedIndexList.size(), countMax));
            // A full refresh is used because an add or remove shifts the positions of later strip
            // entries.
            aSelected.notifyDataSetChanged();
        });
        btnFinish = findViewById(R.id.btnFinish);
        ButtonColorChange.tintBackground(btnFinish);
        btnFinish.setEnabled(selectedIndexList.size() > 0);
        btnFinish.setText(getString(R.string.btn_send_video_sure_place_holder, selectedIndexList.size(), countMax));
        btnFinish.setOnClickListener(view -> {
            resultOk = true;
            finish();
        });
    }

    @Override
    public void finish() {
        // The back arrow and the finish button both come through here, so the result is always set
        // before the activity closes.
        setResult();
        super.finish();
    }

    private void initLarge() {
        rvLarge = findViewById(R.id.rvLarge);
        // Turning off the animator means notifyItemChanged just rebinds the page, with no change
        // animation.
        rvLarge.setItemAnimator(null);
        lmLarge = (LinearLayoutManager) rvLarge.getLayoutManager();

        LargeAdapter aLarge = new LargeAdapter();
        rvLarge.setAdapter(aLarge);

        // Snapping keeps one page in place, which lets getCurrentLargeIndex treat the first
        // visible position as the current page.
        PagerSnapHelper largeSnapHelper = new PagerSnapHelper();
        largeSnapHelper.attachToRecyclerView(rvLarge);
        rvLarge.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starting at -1 makes the first onScrolled after layout report page 0 as a change.
            int oldIndex = -1;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int newIndex = getCurrentLargeIndex();
                if (newIndex != oldIndex) {
                    onCurrentIndexUpdate(newIndex);
                    // Only the strip entries for the old and new page are rebound, to move the
                    // border. Example: with picks [3,0,5] and a move from page 0 to page 5,
                    // positions 1 and 2 are notified.
                    for (int i = 0; i < selectedIndexList.size(); i++) {
                        int index = selectedIndexList.get(i);
                        if (index == oldIndex || index == newIndex) {
                            aSelected.notifyItemChanged(i);
                        }
                    }
                    oldIndex = newIndex;
                }
            }
        });
        // After layout this causes an onScrolled call, which sets the title and checkbox for the
        // starting page.
        lmLarge.scrollToPosition(position);
    }

    private void onCurrentIndexUpdate(int newIndex) {
        updateTitle(newIndex);
        updateSelected(newIndex);
    }

    private void updateSelected(int newIndex) {
        cbSelect.setChecked(selectedIndexList.contains(newIndex));
    }

    private void initSelected() {
        RecyclerView rv = findViewById(R.id.rvSelected);
        rv.setItemAnimator(null);

        aSelected = new SelectedAdapter();
        rv.setAdapter(aSelected);
    }

    /**
     * While a page is being dragged, this still reports the page that is partly scrolled out until
     * the other one becomes first visible.
     */
    private int getCurrentLargeIndex() {
        return lmLarge.findFirstVisibleItemPosition();
    }

    private void scrollTo(int index) {
        lmLarge.scrollToPosition(index);
    }

    class LargeAdapter extends RecyclerView.Adapter<LargeViewHolder> {

        public LargeAdapter() {
            // Using the position as a stable id holds because data is never changed after
            // initArguments.
            setHasStableIds(true);
        }

        @Override
        public LargeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_multi_video_large, parent, false);
            return new LargeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LargeViewHolder holder, int position) {
            Item item = data.get(position);
            holder.bind(item);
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

    class LargeViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCover;
        private ImageView ivPlay;

        public LargeViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.ivCover);
            ivPlay = itemView.findViewById(R.id.ivPlay);
        }

        public void bind(Item item) {
            AvatarHelper.getInstance().asyncDisplayVideoThumb(item.getUrl(), ivCover);
            // The play button opens the video by its url; the cover image loads on its own.
            ivPlay.setOnClickListener(view -> PlayVideoActivity.start(mContext, item.getUrl()));
        }
    }

    class SelectedAdapter extends RecyclerView.Adapter<SelectedViewHolder> {

        public SelectedAdapter() {
            setHasStableIds(true);
        }

        @Override
        public SelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_multi_video_selected, parent, false);
            return new SelectedViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            // The data index is the id, so a strip entry keeps its identity when entries before it
            // are removed.
            return selectedIndexList.get(position);
        }

        @Override
        public void onBindViewHolder(@NonNull SelectedViewHolder holder, int selectedIndex) {
            // The adapter position indexes selectedIndexList, and the value found there is the
            // index into data.
            int dataIndex = selectedIndexList.get(selectedIndex);
            Item item = data.get(dataIndex);
            holder.bind(item, dataIndex);
        }

        @Override
        public int getItemCount() {
            return selectedIndexList.size();
        }
    }

    class SelectedViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCover;
        private ImageView ivBorder;
        private TextView tvTime;

        public SelectedViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.ivCover);
            ivBorder = itemView.findViewById(R.id.ivBorder);
            tvTime = itemView.findViewById(R.id.tvTime);
            itemView.findViewById(R.id.rlRoot).setClipToOutline(true);
        }

        public void bind(Item item, int dataIndex) {
            AvatarHelper.getInstance().asyncDisplayVideoThumb(item.getUrl(), ivCover);
            // The border shows only on the strip entry whose video is the current page.
            if (getCurrentLargeIndex() == dataIndex) {
                ivBorder.setVisibility(View.VISIBLE);
            } else {
                ivBorder.setVisibility(View.GONE);
            }
            tvTime.setText(TimeUtils.timeParse(item.length * 1000));
            // Tapping an entry jumps the large list to that video; the scroll listener then
            // updates the title, checkbox and borders.
            itemView.setOnClickListener(view -> scrollTo(dataIndex));
        }
    }
}
