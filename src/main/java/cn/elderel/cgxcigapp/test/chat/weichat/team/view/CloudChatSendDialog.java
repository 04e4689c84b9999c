/*
 * A dialog that shows a cloud-disk file's icon and name with two actions. Preview closes the
 * dialog and opens a viewer chosen by the suffix of the file's URL. Send closes it and posts
 * EventCloudChatSend, whose construction has already posted EventFinish. The window width is set
 * to 80% of the screen.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudDiskFile;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudChatSend;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile.MucFileDetails;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.SingleImagePreviewActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.video.PlayVideoActivity;

import de.greenrobot.event.EventBus;

/**
 * Description:发送
 */

public class CloudChatSendDialog extends Dialog {

    private final Activity ctx;
    private final CloudDiskFile cloudDiskFile;
    private final int isTeam;
    private final String affiliateId;

    public CloudChatSendDialog(@NonNull Activity context, CloudDiskFile cloudDiskFile, int isTeam, String affiliateId) {
        super(context, R.style.MyDialog);
        this.ctx = context;
        this.cloudDiskFile = cloudDiskFile;
        this.isTeam = isTeam;
        this.affiliateId = affiliateId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_dialog_cloud_chat_send);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        ImageView ivIcon = findViewById(R.id.ivIcon);
        TextView tvName = findViewById(R.id.tvName);

        FileUtil.fillTypeIcon(cloudDiskFile.getFullUrl(), ivIcon);
        tvName.setText(cloudDiskFile.getName());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window's attribute object is changed in place; on a 1080 px wide screen this gives
        // 864 px.
        params.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);

        initEvent();
    }

    private void initEvent() {
        findViewById(R.id.tvPreview).setOnClickListener(v -> {
            // The dialog closes before any viewer is opened.
            dismiss();
            String suffix = FileUtil.getFileSuffix(cloudDiskFile.getFullUrl());
            // A URL with no suffix goes straight to the generic file details screen.
            if (TextUtils.isEmpty(suffix)) {
                MucFileDetails.start(ctx,
                        cloudDiskFile.getFullUrl(),
                        "",
                        cloudDiskFile.getName(),
                        (long) cloudDiskFile.getSize()
                );
                return;
            }
            // Suffixes are compared exactly, so only these lowercase forms open the image preview;
            // an upper-case suffix falls through to the details screen.
            if (TextUtils.equals(suffix, "png")
                    || TextUtils.equals(suffix, "jpg")
                    || TextUtils.equals(suffix, "jpeg")
                    || TextUtils.equals(suffix, "gif")
            ) {
                SingleImagePreviewActivity.startCloud(ctx,
                        cloudDiskFile.getFullUrl(),
                        isTeam,
                        affiliateId);
            } else if (TextUtils.equals(suffix, "mp3")
                    || TextUtils.equals(suffix, "wav")
                    || TextUtils.equals(suffix, "mp4")
                    || TextUtils.equals(suffix, "avi")
                    || TextUtils.equals(suffix, "mov")
                    ) {
                PlayVideoActivity.start(ctx, cloudDiskFile.getFullUrl());
            } else {
                MucFileDetails.start(ctx,
                        cloudDiskFile.getFullUrl(),
                        "",
                        cloudDiskFile.getName(),
                        (long) cloudDiskFile.getSize()
                );
            }

        });
        findViewById(R.id.tvSend).setOnClickListener(v -> {
            dismiss();
            // Dismisses first, then posts the send event with the file and team flag given to this
            // dialog.
            EventBus.getDefault().post(new EventCloudChatSend(cloudDiskFile, isTeam));
        });
    }
}
