/*
 * Shows downloaded files as a tabbed ViewPager of MyDownloadFragment pages, with an edit mode for
 * selecting and deleting them. It builds one fragment per tab title, connects the pager to a
 * SmartTabLayout, and passes each edit, select-all and delete action on to every fragment in data.
 * Files to delete come from the static selectIdMap, whose values are handed to FileUtil.delFile.
 * The activity also registers with EventBus so it can show a toast for each cloud-save result.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.me.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudUploadListRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.smarttab.KxCollectionTabProvider;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.smarttab.SmartTabLayout;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDownloadActivity extends BaseActivity {

    /**
     * Values are file paths passed to FileUtil.delFile on delete. The map is static, so it
     * outlives any single activity instance. It is cleared when edit mode toggles or select-all is
     * switched off.
     */
    public static Map<String, String> selectIdMap = new HashMap<>();
    private SmartTabLayout stlDownload;
    private final List<String> titles = new ArrayList<>();
    /**
     * Holds one fragment per entry in titles, in the same order. PageAdapter swaps in restored
     * fragments so that broadcasts reach the pages actually on screen.
     */
    private final List<MyDownloadFragment> data = new ArrayList<>();
    private boolean isEdit;
    private boolean isSelectAll;

    private TextView tvSelect;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyDownloadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        initActionBar();
        initView();

        // Needed so helloEventBus receives EventCloudUploadListRefresh events on the main thread.
        EventBusHelper.register(this);
    }

    private void initActionBar() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());

        TextView title = findViewById(R.id.tv_title_center);
        title.setText(getString(R.string.my_download));

        ImageView ivTitleRightLeft = findViewById(R.id.iv_title_right_left);
        // Each toggle starts from an empty selection and pushes the new mode to every fragment. It
        // shows or hides the llMore action bar. On leaving edit mode, the select-all button is
        // reset to its default look.
        ivTitleRightLeft.setOnClickListener(v -> {
            selectIdMap.clear();
            isEdit = !isEdit;
            ivTitleRightLeft.setImageResource(isEdit ? R.mipmap.download_edit_close : R.mipmap.download_edit_start);
            for (MyDownloadFragment datum : data) {
                datum.setEdit(isEdit);
            }
            findViewById(R.id.llMore).setVisibility(isEdit ? View.VISIBLE : View.GONE);
            if (!isEdit) {
                cancelSelectAll();
            }
        });


        findViewById(R.id.iv_title_right).setOnClickListener(v -> {
            DownloadSearchActivity.start(mContext);
        });
    }

    private void initView() {
        // Either branch adds four titles, so there are always four tabs and four fragments. The
        // debug branch uses fixed storage-location labels instead of the localized category
        // strings.
        if (MyDownloadFragment.DEBUG_SHOW_ALL_PRIVATE_FILE) {
            titles.add("内部缓存");
            titles.add("内部文件");
            titles.add("外部缓存");
            titles.add("外部文件");
        } else {
            titles.add(getString(R.string.all));
            titles.add(getString(R.string.pictures));
            titles.add(getString(R.string.s_video));
            titles.add(getString(R.string.s_file));
        }

        // The index i given to newInstance equals the tab's position, so fragment i is shown under
        // titles[i].
        for (int i = 0; i < titles.size(); i++) {
            data.add(MyDownloadFragment.newInstance(i));
        }

        stlDownload = findViewById(R.id.stlDownload);
        stlDownload.setCustomTabView(new KxCollectionTabProvider(mContext));

        ViewPager vpDownload = findViewById(R.id.vpDownload);
        vpDownload.setAdapter(new PageAdapter(getSupportFragmentManager()));
        stlDownload.setViewPager(vpDownload);
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                KxCollectionTabProvider.onPageSelected(stlDownload, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        stlDownload.setOnPageChangeListener(onPageChangeListener);
        // ViewPager does not report a selection for the page it starts on. Calling
        // onPageSelected(0) after layout gives the first tab its selected styling.
        stlDownload.post(() -> {
            onPageChangeListener.onPageSelected(0);
        });

        tvSelect = findViewById(R.id.tvSelect);
        tvSelect.setOnClickListener(v -> {
            // Turning select-all off empties selectIdMap before the fragments are told. Turning it
            // on leaves the map as it is and only notifies the fragments.
            isSelectAll = !isSelectAll;
            Drawable drawable = getResources().getDrawable(isSelectAll ? R.mipmap.download_edit_sb : R.mipmap.download_edit_select_all);
            tvSelect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvSelect.setText(getString(isSelectAll ? R.string.cancel : R.string.select_all));
            if (!isSelectAll) {
                selectIdMap.clear();
            }
            for (MyDownloadFragment datum : data) {
                datum.setSelectAll(isSelectAll);
            }
        });
        // Deletion runs synchronously on the click, so the progress dialog opens and closes within
        // the same call. Files are removed from disk first, then each fragment's delete() runs,
        // and select-all is reset if it was active.
        findViewById(R.id.tvDelete).setOnClickListener(v -> {
            DialogHelper.showDefaulteMessageProgressDialog(mContext);
            for (String value : selectIdMap.values()) {
                FileUtil.delFile(value);
            }
            for (MyDownloadFragment datum : data) {
                datum.delete();
                if (isSelectAll) {
                    cancelSelectAll();
                }
            }
            DialogHelper.dismissProgressDialog();
        });
    }

    /**
     * Because isSelectAll is set to false first, the ternary below always picks
     * R.string.select_all. This method leaves selectIdMap untouched.
     */
    private void cancelSelectAll() {
        isSelectAll = false;
        Drawable drawable = getResources().getDrawable(R.mipmap.download_edit_select_all);
        tvSelect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvSelect.setText(getString(isSelectAll ? R.string.cancel : R.string.select_all));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventCloudUploadListRefresh eventCloudUploadListRefresh) {
        // Only state 2 (saved to cloud) and state 3 (save failed) produce a toast. Each toast
        // includes the event's file name, and any other state is ignored.
        if (eventCloudUploadListRefresh.getState() == 2) {
            ToastUtil.showToast(mContext, getString(R.string.download_file_save_cloud_success, eventCloudUploadListRefresh.getName()));
        } else if (eventCloudUploadListRefresh.getState() == 3) {
            ToastUtil.showToast(mContext, getString(R.string.download_file_save_cloud_fail, eventCloudUploadListRefresh.getName()));
        }
    }

    /**
     * Hands out the fragments already built in data instead of creating new ones. When the
     * fragment manager supplies a restored fragment instead, it replaces the entry in data.
     */
    class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, super.instantiateItem can return a fragment the
            // manager restored rather than calling getItem. Writing it back into data keeps
            // setEdit, setSelectAll and delete aimed at the visible instance.
            MyDownloadFragment fragment = (MyDownloadFragment) super.instantiateItem(container, position);
            data.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Equals titles.size(), which is four, because initView adds one fragment per title.
            return data.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
