/*
 * Shows details of one cloud-disk file or folder, fetched from the server rather than passed in.
 * The launcher passes a file id, a team flag and an optional affiliate id; onCreate stores them in
 * fields, binds the views, then loadData sends them as query parameters to the detail endpoint.
 * The callback fills the icon, name, creator, upload time, last operate time and operator only
 * when the result passes Result.checkSuccess; a network error shows a toast and leaves the views
 * as laid out.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudDiskDetail;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 *
 * 文件详情
 */
public class CloudDetailActivity extends BaseActivity {

    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvCreator;
    private TextView tvCreateTime;
    private TextView tvUpdateTime;
    private TextView tvUpdater;

    /**
     * These three values come from the launching intent and are the only input loadData sends to
     * the server.
     */
    private String fileId;
    private int isTeam;
    private String affiliateId;

    /**
     * isTeam is passed as an int and read back with default 0, so a launch without it sends
     * isTeam=0.
     */
    public static void start(Context ctx, String fileId, int isTeam, String affiliateId) {
        Intent intent = new Intent(ctx, CloudDetailActivity.class);
        intent.putExtra("fileId", fileId);
        intent.putExtra("isTeam", isTeam);
        intent.putExtra("affiliateId", affiliateId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_cloud_detail);
        fileId = getIntent().getStringExtra("fileId");
        isTeam = getIntent().getIntExtra("isTeam", 0);
        affiliateId = getIntent().getStringExtra("affiliateId");

        initActionBar();
        initView();
        // loadData runs after initView because the response callback writes straight into the view
        // fields bound there.
        loadData();
    }

    private void initActionBar() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.team_cloud_dialog_more_info));
    }

    private void initView() {
        ivIcon = findViewById(R.id.ivIcon);
        tvName = findViewById(R.id.tvName);
        tvCreator = findViewById(R.id.tvCreator);
        tvCreateTime = findViewById(R.id.tvCreateTime);
        tvUpdateTime = findViewById(R.id.tvUpdateTime);
        tvUpdater = findViewById(R.id.tvUpdater);
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // The server gets the flag as a decimal string; for example isTeam 1 becomes "1".
        params.put("isTeam", String.valueOf(isTeam));
        // affiliateId is sent only when it is non-empty, so a null or "" value omits the parameter
        // entirely instead of sending a blank one.
        if (!TextUtils.isEmpty(affiliateId)) {
            params.put("affiliateId", affiliateId);
        }
        params.put("fileId", fileId);

        // This is a GET to the detail endpoint from the core config, and the response body is
        // mapped to CloudDiskDetail.
        HttpUtils.get().url(coreManager.getConfig().TEAM_CLOUD_DISK_FILE_QUERY_DETAIL)
                .params(params)
                .build()
                .execute(new BaseCallback<CloudDiskDetail>(CloudDiskDetail.class) {

                    @Override
                    public void onResponse(ObjectResult<CloudDiskDetail> result) {
                        // checkSuccess gates all view updates, so a failed result leaves every
                        // field unchanged.
                        if (Result.checkSuccess(mContext, result)) {
                            CloudDiskDetail data = result.getData();

                            // The icon choice matches the recycle-bin detail screen: 1 is a folder
                            // icon, 2 an icon chosen from the URL, and other values keep the
                            // default.
                            if (data.getCategory() == 1) { // 文件夹
                                ivIcon.setImageResource(R.mipmap.ic_team_cloud_fg);
                            } else if (data.getCategory() == 2) { // 文件
                                FileUtil.fillTypeIcon(data.getFullUrl(), ivIcon);
                            }

                            tvName.setText(data.getName());
                            tvCreator.setText(data.getCreatorName());
                            // Upload time fills the creation field and operate time fills the
                            // update field, both formatted by TimeUtils.f_long_2_str.
                            tvCreateTime.setText(TimeUtils.f_long_2_str(data.getUploadTime()));
                            tvUpdateTime.setText(TimeUtils.f_long_2_str(data.getOperateTime()));
                            tvUpdater.setText(data.getOperateUserName());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Only a network-error toast is shown; the screen stays open with whatever
                        // the layout shows by default.
                        ToastUtil.showNetError(mContext);
                    }
                });

    }
}
