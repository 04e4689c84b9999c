/*
 * Opens one cloud-disk folder by hosting a CloudFragment built from the intent extras, under a
 * title bar with an uploads button, an upload-count badge and a more popup. The fragment is added
 * only when the container is empty, so a recreated activity keeps the restored one. The activity
 * registers with EventBus in onCreate. An EventCloudUploadNumRefresh updates the badge from
 * CloudActivity.uploadingMap, and an EventFinish closes the screen.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudUploadNumRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventFinish;
import cn.elderel.cgxcigapp.test.chat.weichat.team.view.CloudMorePopupWindow;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UiUtils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class CloudSonActivity extends BaseActivity {

    private String folderId;//文件夹id
    private String folderName;//文件夹名称
    private int isTeam;//区分是群还是企业
    private String affiliateId;//群or企业id
    /**
     * Passed unchanged to CloudFragment.create.
     */
    private boolean isChatSend;//是不是用于发送消息文件夹

    private TextView tvNum;

    public static void start(Context ctx, String folderId, String folderName, int isTeam, String affiliateId, boolean isChatSend) {
        Intent intent = new Intent(ctx, CloudSonActivity.class);
        intent.putExtra("folderId", folderId);
        intent.putExtra("folderName", folderName);
        intent.putExtra("isTeam", isTeam);
        intent.putExtra("affiliateId", affiliateId);
        intent.putExtra("isChatSend", isChatSend);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_cloud_son);

        folderId = getIntent().getStringExtra("folderId");
        folderName = getIntent().getStringExtra("folderName");
        isTeam = getIntent().getIntExtra("isTeam", 0);
        affiliateId = getIntent().getStringExtra("affiliateId");
        isChatSend = getIntent().getBooleanExtra("isChatSend", false);

        initActionBar();
        initView();

        EventBusHelper.register(this);
    }

    private void initActionBar() {

        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView textView = (TextView) findViewById(R.id.tv_title_center);
        textView.setText(CloudActivity.getTitle(isTeam));
        findViewById(R.id.iv_title_right_left).setOnClickListener(v -> {
            // The uploads screen opens only when UiUtils.isNormalClick() returns true.
            if (UiUtils.isNormalClick()) {
                CloudUploadingActivity.start(mContext);
            }
        });
        findViewById(R.id.iv_title_right).setOnClickListener(v -> {
            CloudMorePopupWindow morePopupWindow = new CloudMorePopupWindow(CloudSonActivity.this, isTeam, affiliateId);
            // The content is measured before showing so getMeasuredWidth is known. The x offset
            // puts the popup's right edge 40 px right of the anchor's centre. For example, a 300
            // px popup on a 100 px icon gives -(300 - 50 - 40) = -210.
            morePopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            morePopupWindow.showAsDropDown(v, -(morePopupWindow.getContentView().getMeasuredWidth() - v.getWidth() / 2 - 40), 0);
        });
    }

    private void initView() {
        tvNum = findViewById(R.id.tvNum);
        // After recreation the fragment manager has already restored the fragment, and adding
        // another would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.flContainer) == null) {
            CloudFragment fragment = CloudFragment.create(folderId, folderName, isTeam, affiliateId, isChatSend);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContainer, fragment)
                    .commit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventCloudUploadNumRefresh eventCloudUploadNumRefresh) {
        // The badge shows how many entries uploadingMap holds; INVISIBLE rather than GONE keeps
        // its space in the layout when the count is 0.
        List<?> list = new ArrayList<>(CloudActivity.uploadingMap.values());
        tvNum.setText(String.valueOf(list.size()));
        tvNum.setVisibility(list.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventFinish eventFinish) {
        finish();
    }

}
