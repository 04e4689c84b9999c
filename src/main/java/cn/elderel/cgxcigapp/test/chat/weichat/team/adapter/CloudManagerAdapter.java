/*
 * Feeds a RecyclerView with the people who hold rights over one cloud-disk file, in one of two
 * modes fixed at construction: the admin list or the nominator list. setData loads the list for
 * the current mode from a CloudManager. onBindViewHolder fills each row with an avatar, a name, a
 * role label and a remove button. The remove button sends a GET request through HttpUtils. Only
 * after the server reports success is the row dropped from the local list and the view refreshed;
 * failures are logged with timing data and leave the list as it was.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudDiskFile;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.util.GsonUtil;
import cn.elderel.cgxcigapp.test.util.LogUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CloudManagerAdapter extends RecyclerView.Adapter<CloudManagerAdapter.CloudManagerHolder> {
    private Context ctx;
    /**
     * File whose category decides whether admin rows can be removed, and whose id is sent when
     * removing a nominator.
     */
    private CloudDiskFile cloudDiskFile;
    // true为管理员，false为指定人
    private boolean isAdmin;
    /**
     * Sent as affiliateId only when non-empty, while isTeam is always sent as its decimal string.
     */
    private String affiliateId;
    private int isTeam;

    private List<CloudManager.Admin> adminData = new ArrayList<>();
    private List<CloudManager.Nominator> nominatorData = new ArrayList<>();
    /**
     * Optional counter label that stays null unless setNominatorNumView is called; once set, each
     * successful nominator removal rewrites it.
     */
    private TextView tvNominatorNum;

    public CloudManagerAdapter(Context ctx, CloudDiskFile cloudDiskFile, boolean isAdmin, int isTeam, String affiliateId) {
        this.ctx = ctx;
        this.cloudDiskFile = cloudDiskFile;
        this.isAdmin = isAdmin;
        this.isTeam = isTeam;
        this.affiliateId = affiliateId;
    }

    /**
     * Replaces only the list matching the mode, so the other list stays empty and is never read by
     * binding or getItemCount.
     */
    public void setData(CloudManager manager) {
        if (isAdmin) {
            adminData = manager.getAdmin_list();
        } else {
            nominatorData = manager.getNominator_list();
        }
        notifyDataSetChanged();
    }

    public void setNominatorNumView(TextView tvNominatorNum) {
        this.tvNominatorNum = tvNominatorNum;
    }

    @NonNull
    @Override
    public CloudManagerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_item_cloud_user, parent, false);
        return new CloudManagerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CloudManagerHolder holder, int position) {
        if (isAdmin) {
            CloudManager.Admin admin = adminData.get(position);

            AvatarHelper.getInstance().displayAvatar(admin.getAdminName(), admin.getAdminId(), holder.ivHead, false);

            holder.tvName.setText(admin.getAdminName());

            // The role text is cleared first because holders are recycled; manageCategory values
            // other than 0, 3 and 5 get no label.
            holder.tvRole.setText("");
            if (admin.getManageCategory() == 0) {
                holder.tvRole.setText(ctx.getString(R.string.team_cloud_manager_role1));
            } else if (admin.getManageCategory() == 3) {
                holder.tvRole.setText(ctx.getString(R.string.team_cloud_manager_role2));
            } else if (admin.getManageCategory() == 5) {
                holder.tvRole.setText(ctx.getString(R.string.team_cloud_manager_role3));
            }

            // For a file of category 3, rows with manageCategory 0 show their label and cannot be
            // removed, while every other row shows only the remove button; for any other category
            // no row offers removal.
            if (cloudDiskFile.getCategory() == 3) {
                holder.tvRole.setVisibility(admin.getManageCategory() == 0 ? View.VISIBLE : View.GONE);
                holder.tvRemove.setVisibility(admin.getManageCategory() == 0 ? View.GONE : View.VISIBLE);
            } else {
                holder.tvRole.setVisibility(View.VISIBLE);
                holder.tvRemove.setVisibility(View.GONE);
            }

            // The divider is hidden on the last row only: with 3 admins, positions 0 and 1 show it
            // and position 2 does not.
            holder.vLine.setVisibility(position != adminData.size() - 1 ? View.VISIBLE : View.GONE);

            // The listener captures this row's Admin object, so a recycled holder gets a fresh
            // listener on each bind.
            holder.tvRemove.setOnClickListener(v -> removeAdmin(admin));
        } else {
            CloudManager.Nominator nominator = nominatorData.get(position);

            AvatarHelper.getInstance().displayAvatar(nominator.getNominatorName(), nominator.getNominatorId(), holder.ivHead, false);

            holder.tvName.setText(nominator.getNominatorName());

            holder.tvRole.setText("");
            // Nominators with isInherit 1 show a label and no remove button; all others show only
            // the remove button.
            if (nominator.getIsInherit() == 1) {
                holder.tvRole.setText(ctx.getString(R.string.team_cloud_manager_role4));

                holder.tvRole.setVisibility(View.VISIBLE);
                holder.tvRemove.setVisibility(View.GONE);
            } else {
                holder.tvRole.setVisibility(View.GONE);
                holder.tvRemove.setVisibility(View.VISIBLE);
            }

            holder.vLine.setVisibility(position != nominatorData.size() - 1 ? View.VISIBLE : View.GONE);

            holder.tvRemove.setOnClickListener(v -> removeNominator(nominator));
        }
    }

    /**
     * Asks the server to drop the admin's user id; unlike removeNominator, no file id is sent.
     */
    private void removeAdmin(CloudManager.Admin admin) {
        Map<String, String> params = new HashMap<>();
        params.put("isTeam", String.valueOf(isTeam));
        if (!TextUtils.isEmpty(affiliateId)) {
            params.put("affiliateId", affiliateId);
        }
        params.put("userId", admin.getAdminId());

        // The URL and start time are kept so that both callbacks can log the call with its
        // duration.
        final String url = CoreManager.requireConfig(ctx).TEAM_CLOUD_DISK_MY_FILE_MANAGER_REMOVE_ADMIN;
        final long apiStartTimeStamp = System.currentTimeMillis();

        HttpUtils.get().url(CoreManager.requireConfig(ctx).TEAM_CLOUD_DISK_MY_FILE_MANAGER_REMOVE_ADMIN)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        // The row is removed only on success, and notifyDataSetChanged rebinds
                        // every row so the divider moves to the new last item.
                        if (Result.checkSuccess(ctx, result)) {
                            adminData.remove(admin);
                            notifyDataSetChanged();
                        } else {
                            // A rejected call only logs the serialized result and its result code;
                            // the list is left unchanged.
                            final long apiEndTimeStamp = System.currentTimeMillis();
                            LogUtil.addLog(GsonUtil.toJson(result), "kuxin-android权限管理-移除管理员", "权限管理-移除管理员", url, "get", apiStartTimeStamp, apiEndTimeStamp, result.getResultCode() + "");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failures show a toast and log the exception message with result
                        // code -1.
                        ToastUtil.showNetError(ctx);
                        final long apiEndTimeStamp = System.currentTimeMillis();
                        LogUtil.addLog(e.getMessage(), "kuxin-android权限管理-移除管理员", "权限管理-移除管理员", url, "get", apiStartTimeStamp, apiEndTimeStamp, "-1");
                    }
                });
    }

    /**
     * Follows the same flow as removeAdmin but also sends the file id, then updates the counter
     * label on success.
     */
    private void removeNominator(CloudManager.Nominator nominator) {
        Map<String, String> params = new HashMap<>();
        params.put("isTeam", String.valueOf(isTeam));
        if (!TextUtils.isEmpty(affiliateId)) {
            params.put("affiliateId", affiliateId);
        }
        params.put("fileId", cloudDiskFile.getId());
        params.put("userId", nominator.getNominatorId());

        final String url = CoreManager.requireConfig(ctx).TEAM_CLOUD_DISK_MY_FILE_MANAGER_REMOVE_NOMINATOR;
        final long apiStartTimeStamp = System.currentTimeMillis();

        HttpUtils.get().url(CoreManager.requireConfig(ctx).TEAM_CLOUD_DISK_MY_FILE_MANAGER_REMOVE_NOMINATOR)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(ctx, result)) {
                            nominatorData.remove(nominator);
                            notifyDataSetChanged();
                            // After removal the counter shows the new size: 4 nominators become 3,
                            // and the label is formatted with 3.
                            if (tvNominatorNum != null) {
                                tvNominatorNum.setText(ctx.getString(R.string.total_count_place_holder, nominatorData.size()));
                            }
                        } else {
                            final long apiEndTimeStamp = System.currentTimeMillis();
                            LogUtil.addLog(GsonUtil.toJson(result), "kuxin-android权限管理-移除指定人", "权限管理-移除指定人", url, "get", apiStartTimeStamp, apiEndTimeStamp, result.getResultCode() + "");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(ctx);
                        final long apiEndTimeStamp = System.currentTimeMillis();
                        LogUtil.addLog(e.getMessage(), "kuxin-android权限管理-移除指定人", "权限管理-移除指定人", url, "get", apiStartTimeStamp, apiEndTimeStamp, "-1");
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Counts only the list of the active mode.
        return isAdmin ? adminData.size() : nominatorData.size();
    }

    /**
     * Looks up the row views once per inflated layout, and the remove button is styled here rather
     * than on each bind.
     */
    static class CloudManagerHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItem;
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvRole;
        private TextView tvRemove;
        private View vLine;

        public CloudManagerHolder(View itemView) {
            super(itemView);

            llItem = itemView.findViewById(R.id.llItem);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
            tvRole = itemView.findViewById(R.id.tvRole);
            tvRemove = itemView.findViewById(R.id.tvRemove);
            ButtonColorChange.textChange(itemView.getContext(), tvRemove);
            vLine = itemView.findViewById(R.id.vLine);
        }
    }
}
