/*
 * Shows read-only details of one recycle-bin entry: the launcher passes the entry as a JSON
 * string, onCreate turns it back into a CloudDiskFile, and initView fills the icon, name, size,
 * delete time, deleting user and original location from it. No network call is made; every value
 * shown comes from the passed JSON.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudDiskFile;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;

import com.alibaba.fastjson.JSON;

/**
 *
 * 回收站文件详情
 */
public class CloudDeleteDetailActivity extends BaseActivity {

    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvSize;
    private TextView tvDeleteTime;
    private TextView tvDeleteName;
    private TextView tvPath;

    private CloudDiskFile cloudDiskFile;

    /**
     * The json extra must be a CloudDiskFile serialized as JSON, because onCreate parses it back
     * into that class under the key "json".
     */
    public static void start(Context ctx, String json) {
        Intent intent = new Intent(ctx, CloudDeleteDetailActivity.class);
        intent.putExtra("json", json);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_cloud_delete_detail);
        // Parsing must happen before initView, since initView reads cloudDiskFile on every line
        // after the view lookups.
        cloudDiskFile = JSON.parseObject(getIntent().getStringExtra("json"), CloudDiskFile.class);

        initActionBar();
        initView();
    }

    private void initActionBar() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.team_cloud_dialog_more_info));
    }

    private void initView() {
        ivIcon = findViewById(R.id.ivIcon);
        tvName = findViewById(R.id.tvName);
        tvSize = findViewById(R.id.tvSize);
        tvDeleteTime = findViewById(R.id.tvDeleteTime);
        tvDeleteName = findViewById(R.id.tvDeleteName);
        tvPath = findViewById(R.id.tvPath);

        // Category 1 gets the fixed folder icon, and category 2 picks an icon from the file URL;
        // any other value leaves the layout's default image.
        if (cloudDiskFile.getCategory() == 1) { // 文件夹
            ivIcon.setImageResource(R.mipmap.ic_team_cloud_fg);
        } else if (cloudDiskFile.getCategory() == 2) { // 文件
            FileUtil.fillTypeIcon(cloudDiskFile.getFullUrl(), ivIcon);
        }

        tvName.setText(cloudDiskFile.getName());
        // The raw size value is formatted for display by FileUtil.parserFileSize.
        tvSize.setText(FileUtil.parserFileSize(cloudDiskFile.getSize()));
        // The operate time and user are shown as the deletion time and the user who deleted the
        // entry.
        tvDeleteTime.setText(TimeUtils.f_long_2_str(cloudDiskFile.getOperateTime()));
        tvDeleteName.setText(cloudDiskFile.getOperateUserName());
        tvPath.setText(cloudDiskFile.getFileLocation());
    }
}
