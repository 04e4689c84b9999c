/*
 * Shows one folder of a cloud disk as a paged list, ten items per request, with pull-to-refresh,
 * load-more, a multi-select mode for deleting, and a floating button for uploading photos, videos
 * or files or for creating a folder. Arguments from create() are read in onActivityCreated, then
 * initView wires the views and requestData loads page 0. The data list backs the adapter and is
 * changed by list responses, deletions, folder creation and event-bus handlers, and each change is
 * followed by a notify and refresh(). Uploads pass through check(), which may ask the server about
 * capacity before upload() registers each file in CloudActivity.uploadingMap.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.RoomMember;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.VideoFile;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.RoomMemberDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.CloudUploadingHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.EmptyViewHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.team.adapter.CloudFileAdapter;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudDiskFile;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudDiskFileUploadCheck;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.LocalFile;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudDeleteListRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudRecoverListRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudUploadListRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudUploadNumRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.team.view.CloudCreateDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.team.view.CloudCreateFolderDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.me.LocalVideoActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AnimationUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UiUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.log.FileUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SearchHeader;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectFileActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame;
import cn.elderel.cgxcigapp.test.chat.weichat.view.photopicker.SelectModel;
import cn.elderel.cgxcigapp.test.chat.weichat.view.photopicker.intent.PhotoPickerIntent;
import cn.elderel.cgxcigapp.test.util.GsonUtil;
import cn.elderel.cgxcigapp.test.util.LogUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.henley.shadowlayout.ShadowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CloudFragment extends EasyFragment {

    /**
     * Request codes that onActivityResult uses to tell apart the photo picker, video picker and
     * system document picker results.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 2;
    private static final int REQUEST_CODE_SELECT_VIDEO = 3;
    private static final int REQUEST_CODE_SELECT_FILE = 7;
    private TextView tvTitle;
    private ShadowLayout slMore;
    private ShadowLayout slAdd;
    /**
     * Backing list handed to CloudFileAdapter at construction; every change made here is followed
     * by notifyDataSetChanged so the rows stay in step.
     */
    private List<CloudDiskFile> data = new ArrayList<>();
    private String folderId;
    private String folderName;
    /**
     * Scope flag sent with every request; the code branches on 1 (team, read-only root, only
     * manager-flagged items deletable), 11 (group with upload and role checks) and values above 2
     * (no capacity check before upload).
     */
    private int isTeam;
    private String affiliateId;
    private boolean isChatSend;
    /**
     * Zero-based page index; set to 0 on refresh, raised before a load-more request and lowered
     * again if that request fails.
     */
    private int page;
    private CloudFileAdapter cloudFileAdapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rcyCloudFile;
    private TextView tvSelectNum;
    private TextView tvSelect;
    /**
     * Main-looper handler for delayed show animations; its pending callbacks are cleared on every
     * mode switch so a quick toggle cannot leave a late show running.
     */
    private Handler animHandler = new Handler(Looper.getMainLooper());

    /**
     * Bundle keys written here must match the ones read back in onActivityCreated.
     */
    public static CloudFragment create(String folderId, String folderName, int isTeam, String affiliateId, boolean isChatSend) {
        CloudFragment fragment = new CloudFragment();
        Bundle bundle = new Bundle();
        bundle.putString("folderId", folderId);
        bundle.putString("folderName", folderName);
        bundle.putInt("isTeam", isTeam);
        bundle.putString("affiliateId", affiliateId);
        bundle.putBoolean("isChatSend", isChatSend);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the three @Subscribe handlers below so upload, recover and delete events
        // elsewhere can update this list.
        EventBusHelper.register(this);
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.team_fragment_cloud;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        // Arguments are read and the first page loaded only when the view was newly created, so a
        // reused view keeps its list and page.
        if (createView) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                folderId = bundle.getString("folderId");
                folderName = bundle.getString("folderName");
                // A missing isTeam becomes 0 and a missing isChatSend becomes false; the string
                // arguments stay null.
                isTeam = bundle.getInt("isTeam", 0);
                affiliateId = bundle.getString("affiliateId");
                isChatSend = bundle.getBoolean("isChatSend", false);
            }
            initView();
            requestData(true);
        }
    }

    private void initView() {
        SearchHeader shSearch = (SearchHeader) findViewById(R.id.shSearch);
        // At the root (no folderId) the hint depends on whether this is the team disk; inside any
        // folder a third hint is used.
        if (TextUtils.isEmpty(folderId)) {
            shSearch.setHint(getString(isTeam == 1 ? R.string.team_cloud_search_hint2 : R.string.team_cloud_search_hint1));
        } else {
            shSearch.setHint(getString(R.string.team_cloud_search_hint3));
        }

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(folderName);
        tvSelectNum = (TextView) findViewById(R.id.tvSelectNum);
        tvSelect = (TextView) findViewById(R.id.tvSelectAll);

        // Search opens in the same folder and scope; isNormalClick drops rapid repeat taps so only
        // one search screen opens.
        shSearch.setOnClickListener(v -> {
            if (!UiUtils.isNormalClick()) {
                return;
            }
            CloudSearchActivity.start(mContext, folderId, isTeam, affiliateId, isChatSend);
        });
        findViewById(R.id.ivSelect).setOnClickListener(this);
        findViewById(R.id.tvSelectAll).setOnClickListener(this);
        TextView tvFinish = (TextView) findViewById(R.id.tvFinish);
        ButtonColorChange.textChange(tvFinish);
        tvFinish.setOnClickListener(this);

        // 删除
        slMore = (ShadowLayout) findViewById(R.id.slMore);
        slMore.setShadowColor(0x33000000);
        findViewById(R.id.llMore).setOnClickListener(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rcyCloudFile = (RecyclerView) findViewById(R.id.rcyCloudFile);
        // The adapter gets the shared list plus updateSelectedNum as a callback, so checking a row
        // updates the count and the select-all label.
        cloudFileAdapter = new CloudFileAdapter(requireActivity(), data, isTeam, affiliateId, isChatSend, false, this::updateSelectedNum);
        rcyCloudFile.setAdapter(cloudFileAdapter);
        EmptyViewHelper.bind(cloudFileAdapter, findViewById(R.id.emptyView));
        refreshLayout.setOnRefreshListener(refreshLayout -> requestData(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> requestData(false));

        // Called before any data arrives so the empty list is hidden and the labels start at zero
        // selected and "select all".
        refresh();

        slAdd = (ShadowLayout) findViewById(R.id.slAdd);
        FloatingActionButton fabAdd = (FloatingActionButton) findViewById(R.id.fabAdd);
        // The add button is tinted with the skin accent colour and its shadow uses the same colour
        // at 25% alpha.
        SkinUtils.Skin skin = SkinUtils.getSkin(MyApplication.getContext());
        fabAdd.setBackgroundTintList(ColorStateList.valueOf(skin.getAccentColor()));
        slAdd.setShadowColor(skin.colorAlpha(skin.getAccentColor(), 0.25f));
        fabAdd.setOnClickListener(this);

        // 如果是团队的最外层，则不允许上传和编辑
        if (isTeam == 1 && TextUtils.isEmpty(folderId)) {
            findViewById(R.id.ivSelect).setVisibility(View.GONE);
            slAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Page arithmetic example: a refresh sets page 0, two load-mores send pages 1 and 2, and a
     * failed third load-more raises page to 3 and then drops it back to 2 so the retry asks for
     * page 3 again.
     */
    private void requestData(boolean isRefresh) {
        if (isRefresh) {
            page = 0;
        } else {
            page++;
        }
        Map<String, String> params = new HashMap<>();
        params.put("isTeam", String.valueOf(isTeam));
        if (!TextUtils.isEmpty(affiliateId)) {
            params.put("affiliateId", affiliateId);
        }
        if (!TextUtils.isEmpty(folderId)) {
            params.put("fileId", folderId);
        }
        params.put("page", String.valueOf(page));
        // The page size of 10 must match the threshold used with setNoMoreData below.
        params.put("size", String.valueOf(10));
        // Module, url, description and start time are captured here so both callbacks can log the
        // call with its duration.
        String module = "kuxin-android获取文件列表";
        String url = coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_QUERY;
        String desc = "获取文件列表";
        long start = System.currentTimeMillis();
        HttpUtils.get().url(coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_QUERY)
                .params(params)
                .build()
                .execute(new ListCallback<CloudDiskFile>(CloudDiskFile.class) {

                    @Override
                    public void onResponse(ArrayResult<CloudDiskFile> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            List<CloudDiskFile> list = result.getData();
                            // Only a refresh clears the list; a load-more appends the new page
                            // after the items already shown.
                            if (isRefresh) {
                                data.clear();
                            }
                            // A null page is treated as empty so addAll and the size check still
                            // work, which also marks the list as having no more data.
                            if (list == null) {
                                list = Collections.emptyList();
                            }
                            data.addAll(list);
                            cloudFileAdapter.notifyDataSetChanged();
                            // A short page ends paging: 7 items disables load-more, while exactly
                            // 10 leaves it on even if the next page turns out empty.
                            refreshLayout.setNoMoreData(list.size() < 10);
                            refresh();
                        } else {
                            // A failed load-more gives back its page number so the next attempt
                            // requests the same page.
                            if (!isRefresh) {
                                page--;
                            }
                            long end = System.currentTimeMillis();
                            LogUtil.addLog(GsonUtil.toJson(result), module, desc, url, "get", start, end, result.getResultCode() + "");
                        }
                        // The same callback serves refresh and load-more, so both indicators are
                        // stopped whatever the outcome.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error the indicators stop, the page rollback matches the
                        // failure branch above, and the error is logged with code -1.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (!isRefresh) {
                            page--;
                        }
                        ToastUtil.showNetError(mContext);
                        long end = System.currentTimeMillis();
                        LogUtil.addLog(e.getMessage(), module, desc, url, "get", start, end, "-1");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // All listener clicks are routed by view id; the search header has its own lambda and does
        // not come here.
        int i = view.getId();
        // Entering selection mode swaps the title for the count, shows the select bar, fades the
        // delete button in after 200 ms while the add button fades out, and turns off refresh and
        // load-more so the list cannot be reloaded under a selection.
        if (i == R.id.ivSelect) {
            tvTitle.setVisibility(View.GONE);
            findViewById(R.id.tvSelectNum).setVisibility(View.VISIBLE);
            findViewById(R.id.ivSelect).setVisibility(View.GONE);
            findViewById(R.id.llSelect).setVisibility(View.VISIBLE);
            animHandler.removeCallbacksAndMessages(null);
            animHandler.postDelayed(() -> AnimationUtil.setVisible(slMore), 200);
            AnimationUtil.setGone(slAdd, 200);
            cloudFileAdapter.setSelect(true);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        } else if (i == R.id.tvSelectAll) {
            // The action is read from the label: while it says "select all" every item is checked,
            // otherwise every item is unchecked; updateSelectedNum keeps the label current.
            boolean isSelectAll = TextUtils.equals(tvSelect.getText().toString(), getString(R.string.select_all));
            cloudFileAdapter.changeAllSelect(isSelectAll);
        } else if (i == R.id.tvFinish) {
            tvTitle.setVisibility(View.VISIBLE);
            findViewById(R.id.tvSelectNum).setVisibility(View.GONE);
            findViewById(R.id.ivSelect).setVisibility(View.VISIBLE);
            findViewById(R.id.llSelect).setVisibility(View.GONE);
            animHandler.removeCallbacksAndMessages(null);
            animHandler.postDelayed(() -> AnimationUtil.setVisible(findViewById(R.id.slAdd), 200), 400);
            AnimationUtil.setGone(slMore);
            cloudFileAdapter.setSelect(false);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        } else if (i == R.id.llMore) {
            delete();
        } else if (i == R.id.fabAdd) {
            // checkUploadLimit returns true when uploads are blocked, so the create dialog is not
            // shown at all.
            if (checkUploadLimit()) {
                ToastUtil.showToast(mContext, getString(R.string.tip_cannot_upload));
                return;
            }

            // Dialog types are 1 photo, 2 video, 3 file and any other value a new folder; only
            // positive types are counted against uploads in progress, so with 5 running a new
            // upload is allowed and with 6 it is refused.
            CloudCreateDialog dialog = new CloudCreateDialog(mContext, type -> {
                if (type > 0) {// 正在上传个数达到6个时，限制上传
                    if (CloudActivity.uploadingMap.size() > 5) {
                        ToastUtil.showToast(mContext, getString(R.string.team_cloud_uploading_tip, CloudActivity.uploadingMap.size()));
                        return;
                    }
                }

                switch (type) {
                    case 1:// 图片
                        ArrayList<String> photoList = new ArrayList<>();
                        PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setSelectedPaths(photoList);
                        startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);//选择图片
                        break;
                    case 2:// 视频
                        Intent videoIntent = new Intent(mContext, LocalVideoActivity.class);
                        videoIntent.putExtra("action", 1);
                        videoIntent.putExtra("multi_select", true);
                        startActivityForResult(videoIntent, REQUEST_CODE_SELECT_VIDEO);
                        break;
                    case 3:// 文件
                        // The file screen either returns a chosen list, which goes straight to
                        // check, or asks for the system document picker, whose result arrives
                        // under REQUEST_CODE_SELECT_FILE.
                        SelectFileActivity.start(mContext, new SelectFileActivity.OptionFileListener() {
                            @Override
                            public void option(List<File> list) {
                                check(list);
                            }

                            @Override
                            public void intent() {
                                Intent selectFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                selectFile.setType("*/*");
                                selectFile.addCategory(Intent.CATEGORY_OPENABLE);
                                startActivityForResult(selectFile, REQUEST_CODE_SELECT_FILE);
                            }
                        });
                        break;
                    default:// 默认是文件夹
                        // The lambda parameter shadows the folderName field, so createFolder
                        // receives the name typed into the dialog, not this folder's name.
                        CloudCreateFolderDialog folderDialog = new CloudCreateFolderDialog(mContext, folderName -> {
                            createFolder(folderName);
                        });
                        folderDialog.show();
                        break;
                }
            });
            dialog.show();
        }
    }

    /**
     * 判断当前是否受到上传权限控制
     *
     * @return true:不允许上传; false:允许上传
     */
    private boolean checkUploadLimit() {
        // The limit applies only to group disks (isTeam 11); every other scope may upload.
        if (isTeam != 11) {
            return false;
        }
        String userId = CoreManager.requireSelf(getContext()).getUserId();
        // A missing group record lets the upload through, as does the per-group preference, which
        // defaults to true when it has never been set.
        Friend friend = FriendDao.getInstance().getMucFriendByRoomId(userId, affiliateId);
        if (friend == null) {
            return false;
        }
        if (PreferenceUtils.getBoolean(mContext, "is_allow_normal_send_upload" + friend.getUserId(), true)) {
            return false;
        }
        // Once normal members are barred, only the owner or a manager may upload, and a missing
        // member record counts as barred.
        RoomMember me = RoomMemberDao.getInstance().getSingleRoomMember(affiliateId, userId);
        if (me == null) {
            return true;
        } else {
            return !me.isGroupOwnerOrManager();
        }
    }

    /**
     * Builds a LocalFile carrying this folder's scope, starts its upload with the user's access
     * token, keeps the returned Call on it, registers it in the shared uploading map and posts an
     * event so listeners can update the upload count.
     */
    private void upload(File file) {
        LocalFile localFile = new LocalFile();
        // The upload listener is initialised before the upload starts because the same listener
        // object is passed into uploadFile.
        localFile.initOnUpFileListener();
        localFile.setFile(file);
        localFile.setTeam(isTeam);
        localFile.setAffiliateId(affiliateId);
        localFile.setFolderId(folderId);
        Call call = CloudUploadingHelper.uploadFile(UserSp.getInstance(mContext).getAccessToken(), localFile.isTeam(),
                localFile.getAffiliateId(), localFile.getFolderId(), file, localFile.getOnUpFileListener());
        localFile.setExecute(call);
        CloudActivity.uploadingMap.put(localFile.getId(), localFile);
        EventBus.getDefault().post(new EventCloudUploadNumRefresh());
    }

    /**
     * A null or empty list is ignored, which also covers pickers whose every entry was skipped.
     */
    private void check(List<File> fileList) {
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        // Scopes above 2 upload each file at once without asking the server about capacity.
        if (isTeam > 2) {
            // 其他群，不限制空间
            for (File file : fileList) {
                upload(file);
            }
        } else {
            // Sizes are summed in bytes for one capacity check covering the whole batch; a 3 MB
            // and a 2 MB file send fileSize 5242880.
            long fileSize = 0;
            for (File file : fileList) {
                fileSize += file.length();
            }
            // 校验云盘存储空间是否足够
            Map<String, String> params = new HashMap<>();
            params.put("isTeam", String.valueOf(isTeam));
            params.put("fileSize", String.valueOf(fileSize));
            String module = "kuxin-android上传前校验云盘容量是否足够";
            String url = coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_SUPPORT_UPLOAD;
            String desc = "上传前校验云盘容量是否足够";
            long start = System.currentTimeMillis();
            HttpUtils.get().url(coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_SUPPORT_UPLOAD)
                    .params(params)
                    .build()
                    .execute(new BaseCallback<CloudDiskFileUploadCheck>(CloudDiskFileUploadCheck.class) {

                        @Override
                        public void onResponse(ObjectResult<CloudDiskFileUploadCheck> result) {
                            if (Result.checkSuccess(mContext, result)) {
                                CloudDiskFileUploadCheck check = result.getData();
                                // The answer covers the batch as a whole: either every file is
                                // uploaded or none is and the server's oversize tip is shown.
                                if (check.getIsUpload() == 1) {
                                    // 可以上传
                                    for (File file : fileList) {
                                        upload(file);
                                    }
                                } else {
                                    // 不能上传
                                    ToastUtil.showToast(mContext, check.getOutsizeTip());
                                }
                            } else {
                                // A failed check only logs the response; no file is uploaded.
                                long end = System.currentTimeMillis();
                                LogUtil.addLog(GsonUtil.toJson(result), module, desc, url, "get", start, end, result.getResultCode() + "");
                            }

                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showNetError(mContext);
                            long end = System.currentTimeMillis();
                            LogUtil.addLog(e.getMessage(), module, desc, url, "get", start, end, "-1");
                        }
                    });
        }
    }

    /**
     * Nothing is done when the list is empty; with items present but none checked, both lists stay
     * empty and the inner delete shows its no-data toast.
     */
    private void delete() {
        if (data.size() == 0) {
            return;
        }

        RoomMember me = null;
        // The user's member record is fetched once before the loop, and only for group disks,
        // where the role decides what may be deleted.
        if (isTeam == 11) {
            me = RoomMemberDao.getInstance().getSingleRoomMember(affiliateId, CoreManager.requireSelf(getContext()).getUserId());
        }

        List<CloudDiskFile> deleteList = new ArrayList<>();// 可删除
        List<CloudDiskFile> unDeleteList = new ArrayList<>();// 不可删除
        List<String> fileIds = new ArrayList<>();
        // Only checked items are sorted; fileIds is kept parallel to deleteList so the ids sent
        // match the items later removed.
        for (CloudDiskFile fileInfo : data) {
            if (!fileInfo.isChecked()) {
                continue;
            }
            if (isTeam == 1) {
                // 如果是管理员，皆可删
                if (fileInfo.isManager()) {
                    deleteList.add(fileInfo);
                    fileIds.add(fileInfo.getId());
                } else {
                    unDeleteList.add(fileInfo);
                }
            } else if (isTeam == 11) {
                // 如果我是群主或者管理员，皆可删
                // 如果我是普通成员，我可以删自己创建的
                if ((me != null && me.getRole() < 2)
                        || TextUtils.equals(fileInfo.getCreatorId(), CoreManager.requireSelf(getContext()).getUserId())) {
                    deleteList.add(fileInfo);
                    fileIds.add(fileInfo.getId());
                } else {
                    unDeleteList.add(fileInfo);
                }
            } else {
                // In any other scope every checked item may be deleted.
                deleteList.add(fileInfo);
                fileIds.add(fileInfo.getId());
            }
        }
        // Three outcomes: all deletable deletes at once, none deletable shows a tip, and a mix
        // asks for confirmation before deleting only the deletable ones.
        if (unDeleteList.size() > 0) {
            // 存在不可以删除的
            if (deleteList.size() == 0) {
                // 都不可以删除
                DialogHelper.tipDialog(mContext, getString(R.string.cloud_delete_tip1));
            } else {
                // Names of the blocked items are joined with commas and no trailing comma, so
                // "a.txt" and "b.png" become "a.txt,b.png" and the count shown is 2.
                StringBuilder fileName = new StringBuilder();
                for (int i = 0; i < unDeleteList.size(); i++) {
                    if (i == unDeleteList.size() - 1) {
                        fileName.append(unDeleteList.get(i).getName());
                    } else {
                        fileName.append(unDeleteList.get(i).getName()).append(",");
                    }
                }
                SelectionFrame fram = new SelectionFrame(mContext);
                fram.setSomething(getString(R.string.delete),
                        getString(R.string.cloud_delete_tip2, fileName.toString(), unDeleteList.size()),
                        getString(R.string.cancel),
                        getString(R.string.continue_browser), new SelectionFrame.OnSelectionFrameClickListener() {

                            @Override
                            public void cancelClick() {
                            }

                            @Override
                            public void confirmClick() {
                                delete(deleteList, fileIds);
                            }
                        });
                fram.show();
            }
        } else {
            delete(deleteList, fileIds);
        }
    }

    /**
     * Sends the ids as one comma-separated value, for example "id1,id2", and on success removes
     * the matching entries locally instead of reloading the page.
     */
    private void delete(List<CloudDiskFile> deleteList, List<String> fileIds) {
        // An empty id list shows a toast and sends no request.
        if (fileIds.size() == 0) {
            ToastUtil.showToast(mContext, getString(R.string.only_one_no_data));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("isTeam", String.valueOf(isTeam));
        if (!TextUtils.isEmpty(affiliateId)) {
            params.put("affiliateId", affiliateId);
        }
        String fileIdsStr = TextUtils.join(",", fileIds);
        params.put("fileIds", fileIdsStr);
        String module = "kuxin-android删除目录/文件";
        String url = coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_DELETE;
        String desc = "删除目录/文件";
        long start = System.currentTimeMillis();
        HttpUtils.get().url(coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_DELETE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // Removing the deleted entries and calling refresh keeps the selected
                            // count right; selection mode stays on afterwards.
                            data.removeAll(deleteList);
                            cloudFileAdapter.notifyDataSetChanged();
                            refresh();
                        } else {
                            // A failed deletion only logs; the list is left unchanged.
                            long end = System.currentTimeMillis();
                            LogUtil.addLog(GsonUtil.toJson(result), module, desc, url, "get", start, end, result.getResultCode() + "");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                        long end = System.currentTimeMillis();
                        LogUtil.addLog(e.getMessage(), module, desc, url, "get", start, end, "-1");
                    }
                });
    }

    /**
     * Creates a folder under the current one; at the root no pId is sent.
     */
    private void createFolder(String folderName) {
        Map<String, String> params = new HashMap<>();
        params.put("isTeam", String.valueOf(isTeam));
        if (!TextUtils.isEmpty(affiliateId)) {
            params.put("affiliateId", affiliateId);
        }
        if (!TextUtils.isEmpty(folderId)) {
            params.put("pId", folderId);
        }
        params.put("folderName", folderName);
        String module = "kuxin-android创建文件夹";
        String url = coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_CREATE_FOLDER;
        String desc = "创建文件夹";
        long start = System.currentTimeMillis();
        HttpUtils.get().url(coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_CREATE_FOLDER)
                .params(params)
                .build()
                .execute(new BaseCallback<CloudDiskFile>(CloudDiskFile.class) {

                    @Override
                    public void onResponse(ObjectResult<CloudDiskFile> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // The new folder is put at index 0 so it shows at the top at once
                            // without a reload.
                            data.add(0, result.getData());
                            cloudFileAdapter.notifyDataSetChanged();
                            refresh();
                        } else {
                            long end = System.currentTimeMillis();
                            LogUtil.addLog(GsonUtil.toJson(result), module, desc, url, "get", start, end, result.getResultCode() + "");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Unlike the other requests, a network error here shows a toast but is not
                        // logged.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Only an upload event with state 2 reloads the list from page 0; other states are ignored
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventCloudUploadListRefresh message) {
        if (message.getState() == 2) {
            requestData(true);
        }
    }

    /**
     * Any recover event reloads the list from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventCloudRecoverListRefresh message) {
        requestData(true);
    }

    /**
     * Removes the item whose id matches the event, if it is present here, then updates visibility
     * and counts.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventCloudDeleteListRefresh message) {
        for (CloudDiskFile file : data) {
            if (TextUtils.equals(file.getId(), message.getId())) {
                data.remove(file);
                cloudFileAdapter.notifyDataSetChanged();
                // The break is needed: removing from the list inside a for-each and then
                // continuing would throw ConcurrentModificationException on the next step.
                break;
            }
        }
        refresh();
    }

    private void refresh() {
        // The list view is hidden when there are no items.
        rcyCloudFile.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
        updateSelectedNum();
    }

    private void updateSelectedNum() {
        // Adapter and network callbacks can arrive after the fragment is detached, and getString
        // would then throw, so nothing is updated without a context.
        if (getContext() == null) {
            return;
        }
        int selectNum = 0;
        for (CloudDiskFile file : data) {
            if (file.isChecked()) {
                selectNum++;
            }
        }
        tvSelectNum.setText(getString(R.string.team_cloud_delete_tIp5, selectNum));
        // The label switches to "cancel select all" only when every item is checked and the list
        // is not empty: 3 of 3 checked shows cancel, 2 of 3 or an empty list shows "select all".
        if (selectNum == data.size() && data.size() != 0) {
            tvSelect.setText(getString(R.string.team_cloud_cancel_select_all));
        } else {
            tvSelect.setText(getString(R.string.select_all));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_PHOTO) {// 图片选择后
                // The photo picker returns file paths under "select_result", which are turned into
                // Files for one check call.
                List<String> photoList = data.getStringArrayListExtra("select_result");
                List<File> fileList = new ArrayList<>();
                for (String path : photoList) {
                    fileList.add(new File(path));
                }
                check(fileList);
            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO) {// 视频选择后
                if (data != null) {
                    // The video picker returns a JSON array under "video_list"; an empty array, a
                    // blank path or a file that no longer exists is reported and skipped, and the
                    // remaining files go through check together.
                    List<VideoFile> videoList = JSON.parseArray(data.getStringExtra("video_list"), VideoFile.class);
                    if (videoList == null || videoList.size() == 0) {
                        Reporter.unreachable();
                        return;
                    }
                    List<File> fileList = new ArrayList<>();
                    for (VideoFile video : videoList) {
                        String filePath = video.getFilePath();
                        if (TextUtils.isEmpty(filePath)) {
                            Reporter.unreachable();
                            continue;
                        }
                        File file = new File(filePath);
                        if (!file.exists()) {
                            Reporter.unreachable();
                            continue;
                        }
                        fileList.add(file);
                    }
                    check(fileList);
                } else {
                    // A null result Intent from the video picker shows a failure toast and uploads
                    // nothing.
                    ToastUtil.showToast(mContext, R.string.c_photo_album_failed);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_FILE) {// 文件选择后
                Uri uri = data.getData();
                // The document Uri is turned into a local path; a null or empty path means the
                // file cannot be uploaded and a toast says so.
                String filePath = FileUtils.getPath(mContext, uri);
                if (filePath == null || TextUtils.isEmpty(filePath)) {
                    ToastUtil.showToast(mContext, R.string.tip_file_not_supported);
                    return;
                }
                // The single chosen document still goes through check so it gets the same capacity
                // check as a batch.
                List<File> fileList = new ArrayList<>();
                File file = new File(filePath);
                fileList.add(file);
                check(fileList);
            }
        }
    }

}
