/*
 * Screen for the cloud disk with two tabs, personal ("mine") and team, each a CloudFragment added
 * once and then shown or hidden. The team tab bar is visible only to company users. Buttons open
 * the upload list and a "more" menu whose category depends on the current tab. The static
 * uploadingMap holds the LocalFile uploads still in progress, and an EventBus subscriber turns its
 * size into the badge count. An EventFinish event closes the screen.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.LocalFile;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudUploadNumRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventFinish;
import cn.elderel.cgxcigapp.test.chat.weichat.team.view.CloudMorePopupWindow;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DisplayUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UiUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ViewPiexlUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudActivity extends BaseActivity {
    private boolean isChatSend;
    private TextView tvNum;

    /**
     * Starts at 0, which matches no tab id, so the first changeFragment call never returns early.
     */
    private int showId;
    /**
     * Static and shared across the app, keyed by LocalFile id. LocalFile removes an entry only
     * after the server confirms the upload, so its size is the number of unfinished uploads.
     */
    public static Map<String, LocalFile> uploadingMap = new HashMap<>();

    public static void start(Context context, boolean isChatSend) {
        Intent intent = new Intent(context, CloudActivity.class);
        intent.putExtra("isChatSend", isChatSend);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_cloud);

        isChatSend = getIntent().getBooleanExtra("isChatSend", false);

        initActionBar();
        initView();
        EventBusHelper.register(this);
    }

    private void initActionBar() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());

        TextView tvTitle = findViewById(R.id.tv_title_center);
        // Company users get the title for category 2 and everyone else the one for 0, using the
        // mapping in getTitle.
        tvTitle.setText(getTitle(coreManager.getSelf().isCompanyUser() ? 2 : 0));

        findViewById(R.id.iv_title_right_left).setOnClickListener(v -> {
            if (UiUtils.isNormalClick()) {
                CloudUploadingActivity.start(mContext);
            }
        });
        // The team tab uses category 1. Otherwise the same company rule as the title gives 2 or 0.
        findViewById(R.id.iv_title_right).setOnClickListener(v -> {
            int manageCategory;
            if (showId == R.id.rbCloudTeam) {
                manageCategory = 1;
            } else {
                manageCategory = coreManager.getSelf().isCompanyUser() ? 2 : 0;
            }
            CloudMorePopupWindow popupWindow = new CloudMorePopupWindow(this, manageCategory, "");
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The popup is raised by 8dp so it overlaps the bottom of the anchor button.
            popupWindow.showAsDropDown(v, 0, -DisplayUtil.dip2px(mContext, 8));
        });
    }

    private void initView() {
        tvNum = findViewById(R.id.tvNum);

        RadioGroup rgCloud = findViewById(R.id.rgCloud);
        RadioButton rbCloudMine = findViewById(R.id.rbCloudMine);
        RadioButton rbCloudTeam = findViewById(R.id.rbCloudTeam);

        ColorStateList mainTabColorState = SkinUtils.getSkin(this).getMainTabColorState();
        ColorStateList mainTabTextColorState = SkinUtils.getSkin(this).getMainTabTextColorState();
        // Only the top compound drawable (index 1) is tinted. It is wrapped so it can take a tint
        // list, and it is given 23dp bounds because setCompoundDrawables draws with the bounds
        // already set.
        for (RadioButton button : Arrays.asList(rbCloudMine, rbCloudTeam)) {
            Drawable drawable = button.getCompoundDrawables()[1];
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable, mainTabColorState);
            drawable.setBounds(0, 0, ViewPiexlUtil.dp2px(mContext, 23), ViewPiexlUtil.dp2px(mContext, 23));
            button.setCompoundDrawables(null, drawable, null, null);
            button.setTextColor(mainTabTextColorState);
        }
        rgCloud.setOnCheckedChangeListener((group, checkedId) -> changeFragment(checkedId));
        // The listener is attached before toggle, so this call fires changeFragment and shows the
        // personal tab at start.
        rbCloudMine.toggle();

        // Non-company users cannot switch tabs, so they see only the personal disk that was
        // selected above.
        rgCloud.setVisibility(coreManager.getSelf().isCompanyUser() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fragments are tagged with the tab id as a string, so switching back reuses the existing
     * instance. The previous tab is hidden rather than removed, which keeps its state.
     */
    private void changeFragment(int showId) {
        if (this.showId == showId) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(showId));
        if (fragment == null) {
            if (showId == R.id.rbCloudMine) {
                fragment = CloudFragment.create("", this.getString(R.string.team_cloud_mine), coreManager.getSelf().isCompanyUser() ? 2 : 0, "", isChatSend);
            } else if (showId == R.id.rbCloudTeam) {
                fragment = CloudFragment.create("", this.getString(R.string.team_cloud_team), 1, "", isChatSend);
            }
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.flContainer, fragment, String.valueOf(showId));
        }

        Fragment showFragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(this.showId));
        if (showFragment != null) {
            transaction.hide(showFragment);
        }
        transaction.show(fragment);
        // The transaction is run synchronously, so the next findFragmentByTag call already sees
        // the added fragment.
        transaction.commitNowAllowingStateLoss();

        this.showId = showId;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventCloudUploadNumRefresh event) {
        List<LocalFile> localFileList = new ArrayList<>(uploadingMap.values());
        // Counts below 100 show as a plain number. At 100 or more a plus is appended, so 120
        // uploads show "120+".
        tvNum.setText(localFileList.size() < 100 ? String.valueOf(localFileList.size()) : localFileList.size() + "+");
        // INVISIBLE rather than GONE keeps the badge's space in the layout when there are no
        // uploads.
        tvNum.setVisibility(localFileList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventFinish event) {
        finish();
    }

    /**
     * Maps a cloud category to a title string. Categories 1 and 2 share the company title, and any
     * value not listed throws IllegalStateException.
     */
    public static int getTitle(int isTream) {
        switch (isTream) {
            case 0:
                return R.string.team_cloud_title_personal;
            case 1:
            case 2:
                return R.string.team_cloud_title_company;
            case 3:
                return R.string.team_cloud_title_department;
            case 10:
                return R.string.team_cloud_title_chat;
            case 11:
                return R.string.team_cloud_title_muc_chat;
        }
        throw new IllegalStateException("unknown isTream: " + isTream);
    }
}
