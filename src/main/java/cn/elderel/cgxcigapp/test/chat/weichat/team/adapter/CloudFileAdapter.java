/*
 * Lists the entries of one cloud-disk directory (folders, files and team folders) in a
 * RecyclerView, and handles normal browsing, multi-select, sending into a chat and the recycle
 * bin. onBindViewHolder fills each row and sets its row click and its "more" button. The "more"
 * button opens a normal or a recycle-bin action dialog. Those actions make GET requests for
 * rename, delete, recover or thorough delete, and on success they change the shared data list in
 * place and redraw it. Checked state lives on each CloudDiskFile, and every change to it is
 * reported through OnSelectedNumChangedListener.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.db.MessageUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudDiskFile;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud.CloudDeleteDetailActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud.CloudDetailActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud.CloudSonActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudDeleteListRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudRecoverListRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.team.view.CloudChatSendDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.team.view.CloudFileMoreDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.team.view.CloudRecycleBinMoreDialog2;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile.MucFileDetails;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.SingleImagePreviewActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.video.PlayVideoActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame;
import cn.elderel.cgxcigapp.test.chat.weichat.view.VerifyDialog;
import cn.elderel.cgxcigapp.test.util.GsonUtil;
import cn.elderel.cgxcigapp.test.util.LogUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 目录-文件适配器
 */
public class CloudFileAdapter extends RecyclerView.Adapter<CloudFileAdapter.CloudFileViewHolder> {
    private Activity ctx;
    /**
     * Compared against 1 to tell team space from personal space; it is also sent as the isTeam
     * request parameter.
     */
    private int isTeam;
    private List<CloudDiskFile> data;
    /**
     * Selection mode: checkboxes are shown, the "more" button is hidden, and row clicks toggle the
     * check instead of opening the item.
     */
    private boolean isSelect;
    private String affiliateId;
    /**
     * Kept as a field so the rename callback can dismiss the dialog that created it.
     */
    private VerifyDialog dialog;
    private boolean isChatSend;
    private boolean isRecycleBin;
    private OnSelectedNumChangedListener onSelectedNumChangedListener;

    /**
     * The list reference is stored, not copied, so the removals and the move-to-top done after a
     * network success also change the caller's list.
     */
    public CloudFileAdapter(Activity ctx, List<CloudDiskFile> data, int isTeam, String affiliateId, boolean isChatSend, boolean isRecycleBin, OnSelectedNumChangedListener onSelectedNumChangedListener) {
        this.ctx = ctx;
        this.data = data;
        this.isTeam = isTeam;
        this.affiliateId = affiliateId;
        this.isChatSend = isChatSend;
        this.isRecycleBin = isRecycleBin;
        this.onSelectedNumChangedListener = onSelectedNumChangedListener;
    }

    /**
     * Entering selection mode only needs a redraw to show the checkboxes; leaving it also clears
     * every check through changeAllSelect, which redraws and notifies the listener.
     */
    public void setSelect(boolean select) {
        isSelect = select;
        if (select) {
            notifyDataSetChanged();
        } else {
            changeAllSelect(false);
        }
    }

    /**
     * Sets the same checked value on every item, then redraws and notifies once, so a select-all
     * or clear-all produces a single listener callback.
     */
    public void changeAllSelect(boolean isChecked) {
        for (CloudDiskFile file : data) {
            file.setChecked(isChecked);
        }
        notifyDataSetChanged();
        if (onSelectedNumChangedListener != null) {
            onSelectedNumChangedListener.onSelectedNumChanged();
        }
    }

    @Override
    public CloudFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_item_cloud_file, parent, false);
        return new CloudFileViewHolder(view);
    }

    /**
     * Category drives the row: 1 is a folder, 2 is a file with a type icon chosen from its
     * address, and 3 is a team folder; no other value sets an icon here.
     */
    @Override
    public void onBindViewHolder(CloudFileViewHolder holder, int position) {
        CloudDiskFile file = data.get(position);
        if (file.getCategory() == 1) {
            // 文件夹
            holder.ivIcon.setImageResource(R.mipmap.ic_team_cloud_fg);
        } else if (file.getCategory() == 2) {
            // 文件
            FileUtil.fillTypeIcon(file.getFullUrl(), holder.ivIcon);
        } else if (file.getCategory() == 3) {
            // 团队文件夹
            holder.ivIcon.setImageResource(R.mipmap.ic_team_cloud_tfg);
        }

        holder.tvName.setText(file.getName());
        holder.tvLength.setText(FileUtil.parserFileSize((long) file.getSize()));
        // Size is meaningful only for files, so it is hidden for both folder kinds.
        holder.tvLength.setVisibility(file.getCategory() == 2 ? View.VISIBLE : View.GONE);
        // An operateTime of 0 means no later operation, so the upload time is shown instead; a
        // successful rename sets operateTime to now.
        holder.tvTime.setText(TimeUtils.f_long_2_str(file.getOperateTime() == 0 ? file.getUploadTime() : file.getOperateTime()));

        if (!TextUtils.isEmpty(file.getCreatorName())) {
            holder.tvCreatorName.setText(holder.tvCreatorName.getContext().getString(R.string.cloud_label_creator_name) + file.getCreatorName());
        } else {
            holder.tvCreatorName.setText("");
        }

        // The delete label appears only in recycle-bin mode.
        holder.tvDelete.setVisibility(isRecycleBin ? View.VISIBLE : View.GONE);

        // Checked state and checkbox visibility are set on every bind because holders are recycled
        // across rows.
        holder.cbSelect.setChecked(file.isChecked());
        holder.cbSelect.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        // The listener is rebound on each bind so it captures this row's file, not the one the
        // recycled holder last showed.
        holder.llItem.setOnClickListener(view -> {
            if (isSelect) {
                // 选择模式的点击事件
                file.setChecked(!file.isChecked());
                holder.cbSelect.setChecked(file.isChecked());
                if (onSelectedNumChangedListener != null) {
                    onSelectedNumChangedListener.onSelectedNumChanged();
                }
            } else {
                if (isRecycleBin) {
                    // 回收站中点击条目不做处理
                } else {
                    // 非选择模式的点击事件
                    if (file.getCategory() == 1 || file.getCategory() == 3) {
                        // 文件夹
                        CloudSonActivity.start(ctx, file.getId(), file.getName(), isTeam, affiliateId, isChatSend);
                    } else {
                        // In chat-send mode a file tap sends the file instead of previewing it.
                        if (isChatSend) {
                            // 聊天发送
                            CloudChatSendDialog cloudChatSendDialog = new CloudChatSendDialog(ctx, file, isTeam, affiliateId);
                            cloudChatSendDialog.show();
                        } else {
                            // 普通点击
                            String fileSuffix = FileUtil.getFileSuffix(file.getFullUrl());
                            if (!TextUtils.isEmpty(fileSuffix)) {
                                if (TextUtils.equals(fileSuffix, "png") ||
                                        TextUtils.equals(fileSuffix, "jpg") ||
                                        TextUtils.equals(fileSuffix, "jpeg") ||
                                        TextUtils.equals(fileSuffix, "gif")) {
                                    // 图片
                                    SingleImagePreviewActivity.startCloud(ctx, file.getFullUrl(), isTeam, affiliateId);
                                    // Returns from the click lambda so the details screen below is
                                    // not also opened.
                                    return;
                                }
                                if (TextUtils.equals(fileSuffix, "mp3") ||
                                        TextUtils.equals(fileSuffix, "wav") ||
                                        TextUtils.equals(fileSuffix, "mp4") ||
                                        TextUtils.equals(fileSuffix, "avi") ||
                                        TextUtils.equals(fileSuffix, "mov")) {
                                    // 视频
                                    PlayVideoActivity.start(ctx, file.getFullUrl());
                                    return;
                                }
                            }
                            // 文件
                            MucFileDetails.start(ctx, file.getFullUrl(), "", file.getName(), (long) file.getSize());
                        }
                    }
                }
            }
        });

        boolean showMore;
        // In team space a team folder shows "more" only when its staffType is 0; every other row
        // shows it whenever selection mode is off.
        if (isTeam == 1 && file.getCategory() == 3) {
            // 团队空间；文件夹类型为团队文件夹
            showMore = !isSelect && file.getStaffType() == 0;
        } else {
            showMore = !isSelect;
        }
        holder.ivMore.setVisibility(showMore ? View.VISIBLE : View.GONE);
        // The same button leads to different dialogs depending on whether this list is the recycle
        // bin.
        holder.ivMore.setOnClickListener(view -> {
            if (isRecycleBin) {
                // 此为文件或文件夹，回收站
                showRecycleBinFileMore(file);
            } else {
                showFileMore(file);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnSelectedNumChangedListener {
        void onSelectedNumChanged();
    }

    /**
     * Management rights exist only in team space. A team folder has them when its staffType is 0,
     * and any other entry uses the item's isManager flag. Outside team space they stay false.
     */
    private void showFileMore(CloudDiskFile cloudDiskFile) {
        // 权限判断：仅团队空间有管理权限
        // 团队文件夹按staffType判断，staffType为0时具备管理权限
        // 其它文件或文件夹按isManager判断
        boolean isManager = false;
        if (isTeam == 1) {
            if (cloudDiskFile.getCategory() == 3) {
                isManager = cloudDiskFile.getStaffType() == 0;
            } else {
                isManager = cloudDiskFile.isManager();
            }
        }

        CloudFileMoreDialog cloudFileMoreDialog = new CloudFileMoreDialog(ctx, cloudDiskFile.getCategory(), isTeam, affiliateId, cloudDiskFile, isManager, new CloudFileMoreDialog.OnCloudFileMoreDialogClickListener() {
            @Override
            public void manager() {
            }

            @Override
            public void instant() {
                // Builds a file message from the current user's id and nickname;
                // CoreManager.requireSelf is called once for each value.
                MessageUtil.generateFileMessage(ctx, isTeam, CoreManager.requireSelf(ctx).getUserId(), CoreManager.requireSelf(ctx).getNickName(), cloudDiskFile);
            }

            @Override
            public void rename() {
                updateFileNameOrFile();
            }

            @Override
            public void info() {
                CloudDetailActivity.start(ctx, cloudDiskFile.getId(), isTeam, affiliateId);
            }

            @Override
            public void delete() {
                SelectionFrame mFrame = new SelectionFrame(ctx);
                // Category 1 (folder) gets its own warning text; files and team folders share the
                // other one.
                mFrame.setSomething(
                        cloudDiskFile.getCategory() == 1 ? ctx.getString(R.string.team_cloud_dialog_more_delete_tip1) : ctx.getString(R.string.team_cloud_dialog_more_delete_tip2),
                        ctx.getString(R.string.team_cloud_dialog_more_delete_tip3),
                        new SelectionFrame.OnSelectionFrameClickListener() {
                            @Override
                            public void cancelClick() {

                            }

                            @Override
                            public void confirmClick() {
                                // The delete request is sent only after the user confirms.
                                deleteFIle(cloudDiskFile);
                            }
                        });
                mFrame.show();
            }

            private void updateFileNameOrFile() {

                // The input is prefilled with nameToRename, which removes a file's suffix so the
                // user edits only the base name.
                dialog = DialogHelper.verify(ctx, ctx.getString(R.string.team_cloud_dialog_more_rename),
                        "",
                        nameToRename(cloudDiskFile),
                        "", 32, new VerifyDialog.VerifyClickListener() {

                            @Override
                            public void send(String content) {
                                // An empty entry shows a toast and returns before dismiss, so the
                                // dialog stays open for another try.
                                if (TextUtils.isEmpty(content)) {
                                    ToastUtil.showToast(ctx, ctx.getString(R.string.name_cannot_ull));
                                    return;
                                }

                                dialog.dismiss();
                                if (cloudDiskFile.getCategory() == 2 && !TextUtils.isEmpty(cloudDiskFile.getFullUrl())) {
                                    // Adds the suffix back from the address. For example,
                                    // "report.pdf" is shown as "report", the user types "summary",
                                    // and the name sent is "summary.pdf".
                                    content = content + "." + FileUtil.getFileSuffix(cloudDiskFile.getFullUrl());
                                }

                                // The comparison runs after the suffix is added back, so
                                // confirming the prefilled text unchanged matches the stored name
                                // and sends no request.
                                if (TextUtils.equals(content, cloudDiskFile.getName())) {
                                    // 未改变，无需请求接口
                                    return;
                                }

                                String finalContent = content;
                                updateName(cloudDiskFile, finalContent);
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                dialog.setOkButton(R.string.sure);
            }
        });
        cloudFileMoreDialog.show();
    }

    /**
     * Sends the new name for one file id. affiliateId is added only when it is non-empty, and the
     * same rule is used in the delete, recover and thorough-delete requests.
     */
    private void updateName(CloudDiskFile cloudDiskFile, String finalContent) {
        Map<String, String> paramsLogin = new HashMap<>();
        paramsLogin.put("isTeam", String.valueOf(isTeam));

        if (!TextUtils.isEmpty(affiliateId)) {
            paramsLogin.put("affiliateId", affiliateId);
        }

        paramsLogin.put("fileId", cloudDiskFile.getId());
        paramsLogin.put("fileName", finalContent);

        // The URL and the start time are captured before the call so both failure paths can log
        // how long the request took.
        String apiUrl = CoreManager.requireConfig(ctx).TEAM_CLOUD_DISK_MY_FILE_UPDATE;
        long apiCallTime = System.currentTimeMillis();

        HttpUtils.get().url(CoreManager.requireConfig(ctx).TEAM_CLOUD_DISK_MY_FILE_UPDATE)
                .params(paramsLogin)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(ctx, result)) {
                            // On success the item is renamed locally and its time is set to now,
                            // which matches the time column's operateTime rule.
                            cloudDiskFile.setName(finalContent);
                            cloudDiskFile.setOperateTime(TimeUtils.sk_time_current_time());
                            // Removing the item and inserting it at index 0 moves the renamed
                            // entry to the top, and the full redraw then shows the new order.
                            data.remove(cloudDiskFile);
                            data.add(0, cloudDiskFile);
                            notifyDataSetChanged();
                        } else {
                            // A failed result is logged with its JSON, its timings and its result
                            // code; no toast is shown on this path.
                            long apiEndTime = System.currentTimeMillis();
                            LogUtil.addLog(GsonUtil.toJson(result), "kuxin-android目录/文件重命名", "目录/文件重命名", apiUrl, "get", apiCallTime, apiEndTime, result.getResultCode() + "");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A transport error shows a network toast and logs with code "-1", because
                        // no server result code exists.
                        ToastUtil.showNetError(ctx);
                        long apiEndTime = System.currentTimeMillis();
                        LogUtil.addLog(e.getMessage(), "kuxin-android目录/文件重命名", "目录/文件重命名", apiUrl, "get", apiCallTime, apiEndTime, "-1");
                    }
                });
    }

    /**
     * Sends a single id as fileIds. On success the entry is dropped from this list, and an event
     * carrying its id is posted on the default EventBus for any subscriber.
     */
    private void deleteFIle(CloudDiskFile cloudDiskFile) {
        Map<String, String> params = new HashMap<>();
        params.put("isTeam", String.valueOf(isTeam));
        if (!TextUtils.isEmpty(affiliateId)) {
            params.put("affiliateId", affiliateId);
        }
        params.put("fileIds", cloudDiskFile.getId());
        HttpUtils.get().url(CoreManager.requireConfig(ctx).TEAM_CLOUD_DISK_MY_FILE_DELETE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(ctx, result)) {
                            data.remove(cloudDiskFile);
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new EventCloudDeleteListRefresh(cloudDiskFile.getId()));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(ctx);
                    }
                });
    }

    /**
     * Uses the same permission rule as showFileMore.
     */
    private void showRecycleBinFileMore(CloudDiskFile cloudDiskFile) {
        boolean isManager = false;
        if (isTeam == 1) {
            if (cloudDiskFile.getCategory() == 3) {
                isManager = cloudDiskFile.getStaffType() == 0;
            } else {
                isManager = cloudDiskFile.isManager();
            }
        }


        CloudRecycleBinMoreDialog2 cloudRecycleBinMoreDialog = new CloudRecycleBinMoreDialog2(ctx, cloudDiskFile.getCategory(), isTeam, affiliateId, cloudDiskFile, isManager, new CloudRecycleBinMoreDialog2.OnCloudRecycleBinMoreDialogClickListener() {
            @Override
            public void recover() {
                recoverFile(cloudDiskFile);
            }

            @Override
            public void info() {
                // The whole entry is serialized to JSON with fastjson and handed to the detail
                // screen, so no id lookup is needed there.
                CloudDeleteDetailActivity.start(ctx, JSON.toJSONString(cloudDiskFile));
            }

            @Override
            public void delete() {
                // Permanent deletion gets its own confirmation before thoroughDelete runs.
                SelectionFrame mFrame = new SelectionFrame(ctx);
                mFrame.setSomething(
                        ctx.getString(R.string.team_cloud_delete),
                        ctx.getString(R.string.team_cloud_delete_tIp4),
                        new SelectionFrame.OnSelectionFrameClickListener() {
                            @Override
                            public void cancelClick() {

                            }

                            @Override
                            public void confirmClick() {
                                thoroughDelete(cloudDiskFile);
                            }
                        });
                mFrame.show();
            }
        });
        cloudRecycleBinMoreDialog.show();
    }

    /**
     * On success the entry leaves this recycle-bin list, and an EventCloudRecoverListRefresh with
     * no id is posted on the default EventBus.
     */
    private void recoverFile(CloudDiskFile cloudDiskFile) {
        Map<String, String> params = new HashMap<>();
        params.put("isTeam", String.valueOf(isTeam));
        if (!TextUtils.isEmpty(affiliateId)) {
            params.put("affiliateId", affiliateId);
        }
        params.put("fileIds", cloudDiskFile.getId());

        HttpUtils.get().url(CoreManager.requireConfig(ctx).TEAM_CLOUD_DISK_MY_FILE_RECYCLE_BIN_RECOVER)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(ctx, result)) {
                            data.remove(cloudDiskFile);
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new EventCloudRecoverListRefresh());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(ctx);
                    }
                });
    }

    /**
     * Unlike deleteFIle and recoverFile, a success here only removes the row locally and posts no
     * event.
     */
    private void thoroughDelete(CloudDiskFile cloudDiskFile) {
        Map<String, String> params = new HashMap<>();
        params.put("isTeam", String.valueOf(isTeam));
        if (!TextUtils.isEmpty(affiliateId)) {
            params.put("affiliateId", affiliateId);
        }
        params.put("fileIds", cloudDiskFile.getId());

        HttpUtils.get().url(CoreManager.requireConfig(ctx).TEAM_CLOUD_DISK_MY_FILE_RECYCLE_BIN_DELETE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(ctx, result)) {
                            data.remove(cloudDiskFile);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(ctx);
                    }
                });
    }

    /**
     * Looks up each child view once per holder so that binding only sets values; the checkbox is
     * tinted when the holder is created.
     */
    static class CloudFileViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llItem;
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvLength;
        private TextView tvTime;
        private TextView tvCreatorName;
        private TextView tvDelete;
        private CheckBox cbSelect;
        private ImageView ivMore;

        public CloudFileViewHolder(View itemView) {
            super(itemView);
            llItem = itemView.findViewById(R.id.llItem);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);
            tvLength = itemView.findViewById(R.id.tvLength);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvCreatorName = itemView.findViewById(R.id.tvCreatorName);
            tvDelete = itemView.findViewById(R.id.tvDelete);
            ivMore = itemView.findViewById(R.id.ivMore);
            cbSelect = itemView.findViewById(R.id.cbSelect);
            ButtonColorChange.tintCheckBox(cbSelect);
        }
    }

    /**
     * The name a rename starts from: a file's name without the suffix of its address, which the
     * rename adds back.
     */
    public static String nameToRename(CloudDiskFile cloudDiskFile) {
        String defaultName = cloudDiskFile.getName();
        // Only a file with an address and a non-null name is trimmed. For example, "report.pdf"
        // with a "pdf" address suffix becomes "report".
        if (cloudDiskFile.getCategory() == 2 && !TextUtils.isEmpty(cloudDiskFile.getFullUrl()) && defaultName != null) {
            String suffix = "." + FileUtil.getFileSuffix(cloudDiskFile.getFullUrl());
            // A name that does not end with the address suffix, such as "notes" with a ".txt"
            // address, is returned whole, so no characters are cut by mistake.
            if (defaultName.endsWith(suffix)) {
                defaultName = defaultName.substring(0, defaultName.length() - suffix.length());
            }
        }
        return defaultName;
    }
}
