/*
 * Builds a bottom-sheet menu of actions for one cloud-disk file or folder, hides the entries the
 * current user may not use, and forwards the tapped action to the caller. Visibility depends on
 * inputs fixed at construction. First come isTeam and isManage, or, when isTeam is 11, the user's
 * room membership read from RoomMemberDao; then category. onClick closes the sheet and calls the
 * listener method that matches the tapped row.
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
 * 文件、文件夹长按/点击更多弹出选项
 */
public class CloudFileMoreDialog extends Dialog implements View.OnClickListener {
    /**
     * Selects which rows the category step hides; values other than 1, 2 and 3 hide none.
     */
    private int category;
    private int isTeam;
    private String affiliateId;
    private CloudDiskFile cloudDiskFile;
    /**
     * Read only when isTeam is 1.
     */
    private boolean isManage;
    private final OnCloudFileMoreDialogClickListener onCloudFileMoreDialogClickListener;

    public CloudFileMoreDialog(
            Context context,
            int category,
            int isTeam,
            String affiliateId,
            CloudDiskFile cloudDiskFile,
            boolean isManage,
            OnCloudFileMoreDialogClickListener onCloudFileMoreDialogClickListener) {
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
        setContentView(R.layout.team_dialog_cloud_file_more);
        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {
        // The manager row is made visible only for isTeam 1 with isManage; otherwise it keeps
        // whatever state the layout gives it.
        if (isTeam == 1 && isManage) {
            findViewById(R.id.tvManager).setVisibility(View.VISIBLE);
        }
        if (isTeam == 1) {
            if (!isManage) {
                findViewById(R.id.tvRename).setVisibility(View.GONE);
                findViewById(R.id.tvDelete).setVisibility(View.GONE);
            }
        } else if (isTeam == 11) {
            // Looks up the current user's membership in the group identified by affiliateId
            // through RoomMemberDao, on the calling thread during onCreate.
            RoomMember roomMember = RoomMemberDao.getInstance().getSingleRoomMember(affiliateId, CoreManager.requireSelf(getContext()).getUserId());
            // Rename and delete are hidden when the user is not a member, or when their role
            // number is above 2 and they did not create the file. Example: role 3 with another
            // creator hides both rows, while role 3 as creator, or role 2, keeps them.
            // cloudDiskFile must be non-null whenever the role check is reached.
            if (roomMember == null ||
                    (roomMember.getRole() > 2 &&
                            !TextUtils.equals(cloudDiskFile.getCreatorId(), CoreManager.requireSelf(getContext()).getUserId()))) {
                findViewById(R.id.tvRename).setVisibility(View.GONE);
                findViewById(R.id.tvDelete).setVisibility(View.GONE);
            }
        }
        // The category rules run after the permission rules, so they can override them. For
        // example, isTeam 1 with isManage true and category 2 ends with the manager row hidden.
        if (category == 1) {
            findViewById(R.id.tvInstant).setVisibility(View.GONE);
        } else if (category == 2) {
            findViewById(R.id.tvManager).setVisibility(View.GONE);
        } else if (category == 3) {
            findViewById(R.id.tvInstant).setVisibility(View.GONE);
            findViewById(R.id.tvRename).setVisibility(View.GONE);
            findViewById(R.id.tvDelete).setVisibility(View.GONE);
            findViewById(R.id.tvInfo).setVisibility(View.GONE);
        }
        // Listeners are set on every row, hidden or not; rows set to GONE cannot receive taps.
        findViewById(R.id.tvManager).setOnClickListener(this);
        findViewById(R.id.tvInstant).setOnClickListener(this);
        findViewById(R.id.tvRename).setOnClickListener(this);
        findViewById(R.id.tvDelete).setOnClickListener(this);
        findViewById(R.id.tvInfo).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View v) {
        // Dismiss happens before dispatch. tvCancel matches no branch below, so it only closes the
        // sheet.
        dismiss();
        int id = v.getId();
        if (id == R.id.tvManager) {
            onCloudFileMoreDialogClickListener.manager();
        } else if (id == R.id.tvInstant) {
            onCloudFileMoreDialogClickListener.instant();
        } else if (id == R.id.tvRename) {
            onCloudFileMoreDialogClickListener.rename();
        } else if (id == R.id.tvDelete) {
            onCloudFileMoreDialogClickListener.delete();
        } else if (id == R.id.tvInfo) {
            onCloudFileMoreDialogClickListener.info();
        }
    }

    public interface OnCloudFileMoreDialogClickListener {
        void manager();

        void instant();

        void rename();

        void delete();

        void info();
    }
}
