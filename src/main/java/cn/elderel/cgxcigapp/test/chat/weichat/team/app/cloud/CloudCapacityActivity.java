/*
 * Shows how much of a cloud disk's capacity is used. The category passed to start is sent as
 * isTeam to the capacity endpoint. A successful reply fills a "used/total" label, a percentage and
 * a progress bar. A refused reply, or a network error, is logged with its timing and result code,
 * and a network error also shows a toast.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudCapacity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.util.GsonUtil;
import cn.elderel.cgxcigapp.test.util.LogUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 文件容量、类型页面
 */
public class CloudCapacityActivity extends BaseActivity {

    /**
     * Read from the intent with a default of 0 and sent unchanged as the isTeam request parameter.
     */
    private int isTeam;

    public static void start(Context context, int isTeam) {
        Intent intent = new Intent(context, CloudCapacityActivity.class);
        intent.putExtra("isTeam", isTeam);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_cloud_capacity);

        isTeam = getIntent().getIntExtra("isTeam", 0);

        initActionBar();
        initView();
        loadData();
    }

    private void initActionBar() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.team_cloud_capacity));
    }

    private void initView() {
        TextView tvDiskName = findViewById(R.id.tvDiskName);
        getIntent().getBooleanExtra("isTeam", false);
        tvDiskName.setText(getString(R.string.team_cloud_private_disk));
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("isTeam", String.valueOf(isTeam));
        // The URL and the start time are kept so the failure log can record the endpoint and how
        // long the call took.
        String url = coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_CAPACITY;
        long apiCallTime = System.currentTimeMillis();
        HttpUtils.get().url(coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_CAPACITY)
                .params(params)
                .build()
                .execute(new BaseCallback<CloudCapacity>(CloudCapacity.class) {

                    @Override
                    public void onResponse(ObjectResult<CloudCapacity> result) {
                        if (Result.checkSuccess(CloudCapacityActivity.this.mContext, result)) {
                            CloudCapacity cloudCapacity = result.getData();
                            TextView tvCapacity = findViewById(R.id.tvCapacity);
                            tvCapacity.setText(FileUtil.parserFileSize(cloudCapacity.getUsedCapacity())
                                    + "/" + FileUtil.parserFileSize(cloudCapacity.getCapacity()));
                            TextView tvRate = findViewById(R.id.tvRate);
                            ProgressBar pbProgress = findViewById(R.id.pbProgress);
                            // Integer division of used×100 by total truncates: 250 used of 1000
                            // gives 25. A rate of 99.9% shows as 99.
                            int rate = (int) (cloudCapacity.getUsedCapacity() * 100L / cloudCapacity.getCapacity());
                            tvRate.setText(rate + "%");
                            pbProgress.setProgress(rate);
                        } else {
                            long backTime = System.currentTimeMillis();
                            // A refused reply is logged with the serialized result and its code.
                            // Nothing is shown on screen from this branch.
                            LogUtil.addLog(GsonUtil.toJson(result), "kuxin-android查看容量", "查看容量", url, "get", apiCallTime, backTime, result.getResultCode() + "");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(CloudCapacityActivity.this.mContext);
                        long backTime = System.currentTimeMillis();
                        // A network failure is logged with the exception message and a result code
                        // of "-1", which tells it apart from a server refusal.
                        LogUtil.addLog(e.getMessage(), "kuxin-android查看容量", "查看容量", url, "get", apiCallTime, backTime, "-1");
                    }
                });
    }
}
