/*
 * Builds a bottom-sheet menu of recover, delete and info actions for one recycle-bin entry, and
 * forwards the tapped action through a three-method listener. Recover and delete are hidden when
 * the current user lacks rights. For isTeam 1 the isManage flag decides; for isTeam 11 the
 * decision rests on the user's room membership and on whether they created the file.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.RoomMember;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.RoomMemberDao;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudDiskFile;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;

/**
 * 回收站右上角更多选项选择或单项更多选项编辑模式
 */
public class CloudRecycleBinMoreDialog2 extends Dialog implements View.OnClickListener {
    private int category;
    private int isTeam;
    private String affiliateId;
    private CloudDiskFile cloudDiskFile;
    private boolean isManage;
    private final OnCloudRecycleBinMoreDialogClickListener onCloudFileMoreDialogClickListener;

    public CloudRecycleBinMoreDialog2(
            Context context,
            int category,
            int isTeam,
            String affiliateId,
            CloudDiskFile cloudDiskFile,
            boolean isManage,
            OnCloudRecycleBinMoreDialogClickListener onCloudFileMoreDialogClickListener) {
        super(context, R.style.BottomDialog);
        this.category = category;
        this.isTeam = isTeam;
        this.affiliateId = affiliateId;
        this.cloudDiskFile = cloudDiskFile;
        this.isManage = isManage;
        this.onCloudFileMoreDialogClickListener = onCloudFileMoreDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_dialog_cloud_recycle_bin_more2);
        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {
        // Listeners are attached before visibility changes; rows later set to GONE cannot be
        // tapped, so this order does no harm.
        findViewById(R.id.tvRecover).setOnClickListener(this);
        findViewById(R.id.tvDelete).setOnClickListener(this);
        findViewById(R.id.tvInfo).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        // Any isTeam value other than 1 and 11 leaves all rows as the layout defines them.
        if (isTeam == 1) {
            if (!isManage) {
                findViewById(R.id.tvRecover).setVisibility(View.GONE);
                findViewById(R.id.tvDelete).setVisibility(View.GONE);
            }
        } else if (isTeam == 11) {
            // Reads the current user's membership in the group named by affiliateId through
            // RoomMemberDao, on the calling thread during onCreate.
            RoomMember roomMember = RoomMemberDao.getInstance().getSingleRoomMember(affiliateId, CoreManager.requireSelf(getContext()).getUserId());
            // Both rows are hidden when the user is not a member, or when their role number is
            // above 2 and they are not the creator. Example: role 1 keeps both rows whoever
            // created the file, while role 4 keeps them only for the creator. cloudDiskFile must
            // be non-null whenever a member with a role above 2 reaches this check.
            if (roomMember == null ||
                    (roomMember.getRole() > 2 &&
                            !TextUtils.equals(cloudDiskFile.getCreatorId(), CoreManager.requireSelf(getContext()).getUserId()))) {
                findViewById(R.id.tvRecover).setVisibility(View.GONE);
                findViewById(R.id.tvDelete).setVisibility(View.GONE);
            }
        }
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View v) {
        // The sheet closes before dispatch. tvCancel has no branch below, so it only dismisses.
        dismiss();
        int id = v.getId();
        if (id == R.id.tvRecover) {
            onCloudFileMoreDialogClickListener.recover();
        } else if (id == R.id.tvDelete) {
            onCloudFileMoreDialogClickListener.delete();
        } else if (id == R.id.tvInfo) {
            onCloudFileMoreDialogClickListener.info();
        }
    }

    public interface OnCloudRecycleBinMoreDialogClickListener {
        void recover();

        void delete();

        void info();
    }
}
