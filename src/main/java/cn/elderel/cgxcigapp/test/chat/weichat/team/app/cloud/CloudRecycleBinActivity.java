/*
 * Shows the cloud-disk recycle bin for the target chosen by isTeam and affiliateId, loading items
 * from the server ten per page into the shared data list that backs CloudFileAdapter. The more
 * dialog either switches into multi-select mode or starts clearing the bin. Recover and delete
 * both filter the checked items through the same per-item permission rules, confirm any rejected
 * names with the user, then call the server with the allowed ids. On success they remove those
 * items from data and call refresh, which swaps between the list and the empty image and recounts
 * the checked items.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.RoomMember;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.RoomMemberDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.team.adapter.CloudFileAdapter;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudDiskFile;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudRecoverListRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.team.view.CloudRecycleBinMoreDialog1;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AnimationUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame;
import cn.elderel.cgxcigapp.test.util.GsonUtil;
import cn.elderel.cgxcigapp.test.util.LogUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 回收站
 */
public class CloudRecycleBinActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rcyCloudFile;
    private TextView tvSelectNum, tvSelect;

    /**
     * Items loaded so far across all requested pages, handed to the adapter at construction.
     * recover, delete and updateSelectedNum all read each item's checked flag from here, so any
     * change to it must be followed by notifyDataSetChanged and refresh.
     */
    private List<CloudDiskFile> data = new ArrayList<>();
    private CloudFileAdapter cloudFileAdapter;

    /**
     * Zero-based index of the last page requested. It is reset on pull-down, incremented on
     * load-more, and stepped back when that load fails.
     */
    private int page;

    /**
     * Only the values 1 and 11 select special permission rules in recover and delete; any other
     * value, including the default 0, lets every checked item through.
     */
    private int isTeam;//区分是群还是企业
    private String affiliateId;

    /**
     * affiliateId may be null or empty; each request then leaves out the affiliateId parameter.
     */
    public static void start(Context ctx, int isTeam, String affiliateId) {
        Intent intent = new Intent(ctx, CloudRecycleBinActivity.class);
        intent.putExtra("isTeam", isTeam);
        intent.putExtra("affiliateId", affiliateId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_cloud_recycle_bin);

        // Defaults to 0 when the extra is missing, which falls into the unrestricted branch of the
        // permission checks.
        isTeam = getIntent().getIntExtra("isTeam", 0);
        affiliateId = getIntent().getStringExtra("affiliateId");

        initActionBar();
        // initView must run before requestData, because the response callbacks use refreshLayout
        // and cloudFileAdapter.
        initView();
        requestData(true);
    }

    private void initActionBar() {

        // The support action bar is hidden; the layout's own title views act as the header.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView textView = (TextView) findViewById(R.id.tv_title_center);
        textView.setText(getString(R.string.team_cloud_recycle_bin));
        ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        iv_title_right.setImageResource(R.mipmap.ic_team_cloud_more);
        iv_title_right.setOnClickListener(v -> {
            CloudRecycleBinMoreDialog1 dialog = new CloudRecycleBinMoreDialog1(mContext, new CloudRecycleBinMoreDialog1.OnCloudRecycleBinMoreDialogClickListener() {
                @Override
                public void selectMore() {
                    changeSelectMore();
                }

                @Override
                public void clearRecycleBin() {
                    SelectionFrame mSF = new SelectionFrame(mContext);
                    mSF.setSomething(mContext.getString(R.string.team_cloud_recycle_bn_save_tip2), mContext.getString(R.string.team_cloud_recycle_bn_save_tip3), new SelectionFrame.OnSelectionFrameClickListener() {
                        @Override
                        public void cancelClick() {

                        }

                        @Override
                        public void confirmClick() {
                            // Clearing the bin goes through delete(true), which checks only the
                            // items currently loaded in data. It then applies the same permission
                            // filtering as a manual delete.
                            delete(true);
                        }
                    });
                    mSF.show();
                }
            });
            dialog.show();
        });
    }

    private void initView() {

        tvSelectNum = findViewById(R.id.tvSelectNum);
        tvSelect = findViewById(R.id.tvSelectAll);

        findViewById(R.id.tvSelectAll).setOnClickListener(this);
        findViewById(R.id.tvFinish).setOnClickListener(this);
        findViewById(R.id.tvRecover).setOnClickListener(this);
        findViewById(R.id.tvDelete).setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        rcyCloudFile = findViewById(R.id.rcyCloudFile);

        // The last argument calls updateSelectedNum, so the selected count and the select-all
        // label follow any checkbox change the adapter reports through it.
        cloudFileAdapter = new CloudFileAdapter(this, data, isTeam, affiliateId, false, true, () -> updateSelectedNum());
        rcyCloudFile.setAdapter(cloudFileAdapter);

        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            requestData(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            requestData(false);
        });

        // Called while data is still empty, so the empty image shows and the counter reads 0 until
        // the first response arrives.
        refresh();
    }

    /**
     * With isPullDownToRefresh true it reloads page 0 and replaces data. With false it fetches the
     * next page and appends it.
     */
    private void requestData(boolean isPullDownToRefresh) {
        if (isPullDownToRefresh) {
            page = 0;
        } else {
            page++;
        }

        Map<String, String> params = new HashMap<>();
        params.put("isTeam", String.valueOf(isTeam));
        if (!TextUtils.isEmpty(affiliateId)) {
            params.put("affiliateId", affiliateId);
        }
        params.put("page", String.valueOf(page));
        // The page size of 10 must match the items.size() < 10 test in the response, or the end of
        // the list is detected wrongly.
        params.put("size", String.valueOf(10));

        String url = coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_RECYCLE_BIN;
        String methodName = "回收站";
        String methodUrl =url;
        String methodSimpleName = "get";
        // The method name, URL, HTTP verb and startTime are kept only for LogUtil.addLog when the
        // request fails.
        long startTime = System.currentTimeMillis();

        HttpUtils.get().url(coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_RECYCLE_BIN)
                .params(params)
                .build()
                .execute(new ListCallback<CloudDiskFile>(CloudDiskFile.class) {
                    @Override
                    public void onResponse(ArrayResult<CloudDiskFile> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            List<CloudDiskFile> items = result.getData();
                            // A null list is treated as empty, so addAll and the size test cannot
                            // throw.
                            if (items == null) {
                                items = Collections.emptyList();
                            }
                            if (isPullDownToRefresh) {
                                // data is cleared only after a successful response, so a failed
                                // pull-down leaves the old list on screen.
                                data.clear();
                            }
                            data.addAll(items);
                            cloudFileAdapter.notifyDataSetChanged();
                            // A short page marks the end. For example, 7 items on page 2 disables
                            // further load-more. A last page of exactly 10 leaves it enabled, and
                            // the following empty page then sets no-more-data.
                            refreshLayout.setNoMoreData(items.size() < 10);
                            refresh();
                        } else {
                            if (!isPullDownToRefresh) {
                                // Undoes the increment so the next load-more asks for the same
                                // page again. For example, page 2 becomes 3, the call fails, and
                                // page goes back to 2.
                                page--;
                            }
                            long endTime = System.currentTimeMillis();
                            String detail = GsonUtil.toJson(result);
                            String errorCode = result.getResultCode()+"";
                            LogUtil.addLog(detail, "kuxin-android"+methodName, methodName, methodUrl, methodSimpleName, startTime, endTime, errorCode);
                        }
                        // Both finish calls run whichever gesture started the request, so no
                        // spinner is left running.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (!isPullDownToRefresh) {
                            page--;
                        }
                        ToastUtil.showNetError(mContext);
                        long endTime = System.currentTimeMillis();
                        String detail = e.getMessage();
                        String errorCode = "-1";
                        LogUtil.addLog(detail, "kuxin-android"+methodName, methodName, methodUrl, methodSimpleName, startTime, endTime, errorCode);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelectAll: //全选
                // The label decides the direction. If it currently reads the select-all string,
                // everything is checked; otherwise, when updateSelectedNum has set the cancel
                // text, everything is unchecked.
                cloudFileAdapter.changeAllSelect(TextUtils.equals(tvSelect.getText().toString(), getString(R.string.select_all)));
                break;
            case R.id.tvFinish: //完成选择
                findViewById(R.id.tvTip).setVisibility(View.VISIBLE);
                findViewById(R.id.llSelect).setVisibility(View.GONE);
                AnimationUtil.setGone(findViewById(R.id.llMore));
                cloudFileAdapter.setSelect(false);
                // Turns back on the refresh and load-more that changeSelectMore disabled.
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
                break;
            case R.id.tvRecover: //还原选中
                recover();
                break;
            case R.id.tvDelete: //彻底删除
                delete(false);
                break;
        }
    }

    private void changeSelectMore() {
        findViewById(R.id.tvTip).setVisibility(View.GONE);
        findViewById(R.id.llSelect).setVisibility(View.VISIBLE);
        AnimationUtil.setVisible(findViewById(R.id.llMore));
        cloudFileAdapter.setSelect(true);
        // Refresh and load-more are off while selecting, so data cannot be replaced or extended
        // while items are being checked.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }


    /**
     * Splits the checked items into allowed ones (recoverList with matching ids) and rejected ones
     * (notExistsList). When isTeam is 1 an item needs isManager(); when it is 11 the user needs a
     * room role below 2 or must be the file's creator; any other isTeam value allows every item.
     */
    private void recover() {
        if (data.size() == 0) {
            return;
        }

        RoomMember roomMember = null;
        if (isTeam == 11) {
            // Looked up once per call and only for isTeam 11. If no member is found, only the
            // creator test can pass.
            roomMember = RoomMemberDao.getInstance().getSingleRoomMember(affiliateId, coreManager.getSelf().getUserId());
        }
        List<CloudDiskFile> recoverList = new ArrayList<>();
        List<CloudDiskFile> notExistsList = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (CloudDiskFile file : data) {
            if (file.isChecked()) {
                if (isTeam == 1) {
                    if (file.isManager()) {
                        recoverList.add(file);
                        ids.add(file.getId());
                    } else {
                        notExistsList.add(file);
                    }
                } else if (isTeam == 11) {
                    // A role below 2 passes for any file. For example, role 1 can restore another
                    // member's file, while role 2 can restore only files whose creatorId is the
                    // current user.
                    if ((roomMember != null && roomMember.getRole() < 2) || TextUtils.equals(file.getCreatorId(), coreManager.getSelf().getUserId())) {
                        recoverList.add(file);
                        ids.add(file.getId());
                    } else {
                        notExistsList.add(file);
                    }
                } else {
                    recoverList.add(file);
                    ids.add(file.getId());
                }
            }
        }

        // When no item is allowed, only a tip is shown and no request is made. A mix of allowed
        // and rejected items asks for confirmation first. With no rejected items the allowed list
        // is sent at once, even when empty, and the ids check in the two-argument recover then
        // shows the toast.
        if (notExistsList.size() > 0) {
            if (recoverList.size() == 0) {//没有可还原的文件
                DialogHelper.tipDialog(mContext, getString(R.string.drive_recycle_bin_recover_tip1));
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < notExistsList.size(); i++) {
                    // The last name gets no trailing comma. For example, two rejected files give
                    // "a.doc,b.png" with a count of 2 in the message.
                    if (i == notExistsList.size() - 1) {
                        sb.append(notExistsList.get(i).getName());
                    } else {
                        sb.append(notExistsList.get(i).getName()).append(",");
                    }
                }

                SelectionFrame mSF = new SelectionFrame(mContext);
                mSF.setSomething(getString(R.string.team_cloud_recover), getString(R.string.drive_recycle_bin_recover_tip2, sb.toString(), notExistsList.size()), getString(R.string.cancel), getString(R.string.continue_browser), new SelectionFrame.OnSelectionFrameClickListener() {
                    @Override
                    public void cancelClick() {

                    }

                    @Override
                    public void confirmClick() {
                        // Confirming sends only the allowed items; the rejected ones stay checked
                        // in the list.
                        recover(recoverList, ids);
                    }
                });
                mSF.show();
            }
        } else {
            recover(recoverList, ids);
        }
    }


    /**
     * Sends the allowed ids as one comma-joined fileIds parameter. An empty id list makes no
     * request and shows a toast instead.
     */
    private void recover(List<CloudDiskFile> recoverList, List<String> ids) {
        if (ids.size() == 0) {
            ToastUtil.showToast(mContext, getString(R.string.only_one_no_data));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("isTeam", String.valueOf(isTeam));
        if (!TextUtils.isEmpty(affiliateId)) {
            params.put("affiliateId", affiliateId);
        }
        params.put("fileIds", TextUtils.join(",", ids));

        String url = coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_RECYCLE_BIN_RECOVER;
        String methodName = "还原文件";
        String methodUrl =url;
        String methodSimpleName = "get";
        long startTime = System.currentTimeMillis();

        HttpUtils.get().url(coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_RECYCLE_BIN_RECOVER)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // Removes exactly the objects whose ids were sent, then updates the
                            // list, the empty image and the counter.
                            data.removeAll(recoverList);
                            cloudFileAdapter.notifyDataSetChanged();
                            refresh();

                            // Notifies EventCloudRecoverListRefresh subscribers that files have
                            // left the bin.
                            EventBus.getDefault().post(new EventCloudRecoverListRefresh());
                        } else {
                            long endTime = System.currentTimeMillis();
                            String detail = GsonUtil.toJson(result);
                            String errorCode = result.getResultCode()+"";
                            LogUtil.addLog(detail, "kuxin-android"+methodName, methodName, methodUrl, methodSimpleName, startTime, endTime, errorCode);

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                        long endTime = System.currentTimeMillis();
                        String detail = e.getMessage();
                        String errorCode = "-1";
                        LogUtil.addLog(detail, "kuxin-android"+methodName, methodName, methodUrl, methodSimpleName, startTime, endTime, errorCode);

                    }
                });
    }


    /**
     * With flag true every loaded item is marked checked first, which the clear-bin action relies
     * on. The filtering and confirmation then match recover, using the delete strings.
     */
    private void delete(boolean flag) {
        if (data.size() == 0) {
            return;
        }
        if (flag) {
            for (CloudDiskFile file : data) {
                file.setChecked(true);
            }
        }
        RoomMember roomMember = null;
        if (isTeam == 11) {
            roomMember = RoomMemberDao.getInstance().getSingleRoomMember(affiliateId, coreManager.getSelf().getUserId());
        }
        List<CloudDiskFile> deleteList = new ArrayList<>();
        List<CloudDiskFile> notExistsList = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (CloudDiskFile file : data) {
            if (file.isChecked()) {
                if (isTeam == 1) {//如果是企业
                    if (file.isManager()) {
                        deleteList.add(file);
                        ids.add(file.getId());
                    } else {
                        notExistsList.add(file);
                    }
                } else if (isTeam == 11) {//如果是群聊
                    // Same rule as in recover: a room role below 2, or being the file's creator.
                    if ((roomMember != null && roomMember.getRole() < 2) || TextUtils.equals(file.getCreatorId(), coreManager.getSelf().getUserId())) {
                        deleteList.add(file);
                        ids.add(file.getId());
                    } else {
                        notExistsList.add(file);
                    }
                } else {
                    deleteList.add(file);
                    ids.add(file.getId());
                }
            }
        }

        // Same three outcomes as in recover: a tip only, confirmation for a partial set, or an
        // immediate request.
        if (notExistsList.size() > 0) {
            if (deleteList.size() == 0) {//没有可删除的文件
                DialogHelper.tipDialog(mContext, getString(R.string.cloud_delete_tip1));
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < notExistsList.size(); i++) {
                    if (i == notExistsList.size() - 1) {
                        sb.append(notExistsList.get(i).getName());
                    } else {
                        sb.append(notExistsList.get(i).getName()).append(",");
                    }
                }

                SelectionFrame mSF = new SelectionFrame(mContext);
                mSF.setSomething(getString(R.string.delete), getString(R.string.cloud_delete_tip2, sb.toString(), notExistsList.size()), getString(R.string.cancel), getString(R.string.continue_browser), new SelectionFrame.OnSelectionFrameClickListener() {
                    @Override
                    public void cancelClick() {

                    }

                    @Override
                    public void confirmClick() {
                        delete(deleteList, ids);
                    }
                });
                mSF.show();
            }
        } else {
            delete(deleteList, ids);
        }
    }

    /**
     * Mirrors the two-argument recover but calls the permanent-delete endpoint and posts no event
     * on success.
     */
    private void delete(List<CloudDiskFile> deleteList, List<String> ids) {
        if (ids.size() == 0) {
            ToastUtil.showToast(mContext, getString(R.string.only_one_no_data));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("isTeam", String.valueOf(isTeam));
        if (!TextUtils.isEmpty(affiliateId)) {
            params.put("affiliateId", affiliateId);
        }
        params.put("fileIds", TextUtils.join(",", ids));

        String url = coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_RECYCLE_BIN_DELETE;
        String methodName = "彻底删除";
        String methodUrl =url;
        String methodSimpleName = "get";
        long startTime = System.currentTimeMillis();
        HttpUtils.get().url(coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_RECYCLE_BIN_DELETE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // Removes the deleted objects locally instead of reloading, so the
                            // page counter is left as it was.
                            data.removeAll(deleteList);
                            cloudFileAdapter.notifyDataSetChanged();
                            refresh();

                        } else {
                            long endTime = System.currentTimeMillis();
                            String detail = GsonUtil.toJson(result);
                            String errorCode = result.getResultCode()+"";
                            LogUtil.addLog(detail, "kuxin-android"+methodName, methodName, methodUrl, methodSimpleName, startTime, endTime, errorCode);

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                        long endTime = System.currentTimeMillis();
                        String detail = e.getMessage();
                        String errorCode = "-1";
                        LogUtil.addLog(detail, "kuxin-android"+methodName, methodName, methodUrl, methodSimpleName, startTime, endTime, errorCode);
                    }
                });
    }

    /**
     * Shows either the list or the empty image depending on whether data has items, then recounts
     * the selection.
     */
    private void refresh() {

        rcyCloudFile.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ivEmpty).setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);

        updateSelectedNum();
    }

    /**
     * Counts the checked items in data for the counter text. The toggle label switches to
     * cancel-select-all only when every loaded item is checked and the list is not empty. For
     * example, 3 of 3 shows cancel, while 2 of 3, or an empty list, shows select-all.
     */
    private void updateSelectedNum() {
        int num = 0;
        for (CloudDiskFile file : data) {
            if (file.isChecked()) {
                num++;
            }
        }
        tvSelectNum.setText(getString(R.string.team_cloud_delete_tIp5, num));
        if (num == data.size() && data.size() != 0) {
            tvSelect.setText(getString(R.string.team_cloud_cancel_select_all));
        } else {
            tvSelect.setText(getString(R.string.select_all));
        }
    }
}
