/*
 * Searches the user's cloud disk by file or folder name, either across a personal or team space or
 * inside one folder. Edits in the search box are stored in searchKey; clearing the box shows the
 * history panel. An editor action runs prepare, which records the key in the per-user history and
 * calls search. search fetches results from the server into data, and refresh swaps the history
 * panel for the result list or the empty view. The inner CloudSearchAdapter reads the same data
 * list, highlights matches, and opens folders, files or a more-menu whose rename and delete
 * requests edit data in place.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.db.MessageUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.team.adapter.CloudFileAdapter;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudDiskFile;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudDeleteListRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventFinish;
import cn.elderel.cgxcigapp.test.chat.weichat.team.view.CloudChatSendDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.team.view.CloudFileMoreDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile.MucFileDetails;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.SingleImagePreviewActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.video.PlayVideoActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.view.MergerStatus;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SearchHeader;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame;
import cn.elderel.cgxcigapp.test.chat.weichat.view.VerifyDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.view.helper.TouchHelper;
import cn.elderel.cgxcigapp.test.util.GsonUtil;
import cn.elderel.cgxcigapp.test.util.LogUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CloudSearchActivity extends BaseActivity {
    /**
     * Compared against 1 to pick the team search hint and the team manager check, and sent as the
     * "isTeam" request parameter.
     */
    private int isTeam;
    private RecyclerView rcyCloudSearch;
    private CloudSearchAdapter cloudSearchAdapter;
    // 父文件夹id
    private String folderId;
    /**
     * Optional scope id: added to requests only when non-empty, and passed on to every screen
     * opened from here.
     */
    private String affiliateId;
    private SearchHeader shSearch;
    /**
     * Current text of the search box, refreshed on every edit; read by prepare, search, both
     * highlight methods and the rename filter in updateName.
     */
    private String searchKey;
    private TagFlowLayout tflSearchHistory;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Search history, newest first, persisted as a JSON array per user. The same list instance is
     * given to SearchHistoryAdapter, so in-place edits appear after notifyDataChanged.
     */
    private List<String> keys;
    /**
     * When true, tapping a file opens the chat send dialog instead of a preview, and the flag is
     * passed on to subfolder screens.
     */
    private boolean isChatSend;
    /**
     * Result rows shared with CloudSearchAdapter, which reads this field on every bind and count;
     * a successful search replaces the whole list.
     */
    private List<CloudDiskFile> data = new ArrayList<>();
    /**
     * Kept as a field so the rename dialog's send callback can dismiss it.
     */
    private VerifyDialog dialog;

    {
        // Gives keys a non-null list before initView loads the stored history.
        keys = new ArrayList<>();
    }

    /**
     * Launches the search screen; onCreate reads back the same four extra keys. An empty folderId
     * searches the whole space instead of one folder.
     */
    public static void start(Context ctx, String folderId, int isTeam, String affiliateId, boolean isChatSend) {
        Intent intent = new Intent(ctx, CloudSearchActivity.class);
        intent.putExtra("folderId", folderId);
        intent.putExtra("isTeam", isTeam);
        intent.putExtra("affiliateId", affiliateId);
        intent.putExtra("isChatSend", isChatSend);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_cloud_search);

        // Missing extras fall back to null strings, isTeam 0 and isChatSend false.
        folderId = getIntent().getStringExtra("folderId");
        isTeam = getIntent().getIntExtra("isTeam", 0);
        affiliateId = getIntent().getStringExtra("affiliateId");
        isChatSend = getIntent().getBooleanExtra("isChatSend", false);

        initActionBar();
        initView();

        // Showing the keyboard is posted with a 100 ms delay on the header view rather than called
        // directly during onCreate.
        shSearch.postDelayed(() -> shSearch.autoShowKeyboard(), 100);
        setTouch(true);
        // Registration lets helloEventBus receive EventFinish.
        EventBusHelper.register(this);
    }

    private void initActionBar() {
        // The support action bar is hidden because the layout supplies its own title bar, wired up
        // below.
        getSupportActionBar().hide();
        ((MergerStatus) findViewById(R.id.mergerStatus)).hideShadow();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.search));
    }

    private void initView() {
        shSearch = findViewById(R.id.shSearch);
        // With no folder, the hint depends on team mode (1 versus anything else); inside a folder
        // a folder-scope hint is used.
        if (TextUtils.isEmpty(folderId)) {
            shSearch.setHint(getString(isTeam == 1 ? R.string.team_cloud_search_hint2 : R.string.team_cloud_search_hint1));
        } else {
            shSearch.setHint(getString(R.string.team_cloud_search_hint3));
        }
        shSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box acts here: refresh(true) brings back the history panel.
                // Non-empty text is just stored, and a search runs only on an editor action.
                searchKey = shSearch.getText().toString();
                if (TextUtils.isEmpty(searchKey)) {
                    refresh(true);
                }
            }
        });
        shSearch.setOnEditorActionListener((v, actionId, event) -> {
            // The range GO..DONE takes in the go, search, send, next and done actions. Returning
            // false leaves the default editor handling in place.
            if (actionId >= EditorInfo.IME_ACTION_GO && actionId <= EditorInfo.IME_ACTION_DONE) {
                prepare();
            }
            return false;
        });

        // History is read from the key userId + "cloud_search_history". When nothing is parsed, as
        // for a missing entry or the empty string written by the clear button, parseArray gives
        // null, so a fresh list is used.
        keys = JSON.parseArray(PreferenceUtils.getString(mContext, coreManager.getSelf().getUserId() + "cloud_search_history"), String.class);
        if (keys == null) {
            keys = new ArrayList<>();
        }
        tflSearchHistory = findViewById(R.id.tflSearchHistory);
        searchHistoryAdapter = new SearchHistoryAdapter(keys);
        tflSearchHistory.setAdapter(searchHistoryAdapter);
        // Clearing writes an empty string and empties keys in place, so the adapter, which holds
        // the same list, shows no tags.
        findViewById(R.id.ivClearHistory).setOnClickListener(v -> {
            PreferenceUtils.putString(mContext, coreManager.getSelf().getUserId() + "cloud_search_history", "");
            keys.clear();
            searchHistoryAdapter.notifyDataChanged();
        });

        rcyCloudSearch = findViewById(R.id.rcyCloudSearch);
        cloudSearchAdapter = new CloudSearchAdapter();
        rcyCloudSearch.setAdapter(cloudSearchAdapter);
    }

    /**
     * Hides the keyboard, ignores an empty key, and moves the key to the front of the history
     * without duplicates. It then persists the history and searches; for example history [b, a]
     * and key "a" become [a, b].
     */
    private void prepare() {
        View view = getCurrentFocus();
        if (view != null) {
            TouchHelper.hintKeyBoards(view);
        }
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        // Removing any earlier copy before inserting at index 0 keeps each key once.
        keys.removeIf(it -> TextUtils.equals(searchKey, it));
        keys.add(0, searchKey);
        PreferenceUtils.putString(mContext, coreManager.getSelf().getUserId() + "cloud_search_history", JSON.toJSONString(keys));
        searchHistoryAdapter.notifyDataChanged();
        search();
    }

    /**
     * Clears the old rows first so stale results vanish while the request runs. It then asks for
     * page 0 with size 50, adding affiliateId and folderId only when they are non-empty.
     */
    private void search() {
        data.clear();
        cloudSearchAdapter.notifyDataSetChanged();
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(0));
        params.put("size", String.valueOf(50));
        params.put("isTeam", String.valueOf(isTeam));
        if (!TextUtils.isEmpty(affiliateId)) {
            params.put("affiliateId", affiliateId);
        }
        if (!TextUtils.isEmpty(folderId)) {
            params.put("folderId", folderId);
        }
        params.put("fileName", searchKey);
        final String apiUrl = coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_SEARCH;
        // The start time is kept so failure logs can record how long the call took.
        final long apiCallTime = System.currentTimeMillis();
        HttpUtils.get().url(coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_SEARCH)
                .params(params)
                .build()
                .execute(new ListCallback<CloudDiskFile>(CloudDiskFile.class) {
                    @Override
                    public void onResponse(ArrayResult<CloudDiskFile> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // Replaces the list reference; the adapter reads the field itself, so
                            // it sees the new list after refresh(false) notifies it.
                            data = result.getData();
                            // A null payload becomes an empty list so refresh can call size() and
                            // show the empty view.
                            if (data == null) {
                                data = Collections.emptyList();
                            }
                            refresh(false);
                        } else {
                            // Unsuccessful results are logged with the request URL, start and end
                            // times and the result code.
                            final long apiCallEndTime = System.currentTimeMillis();
                            LogUtil.addLog(GsonUtil.toJson(result), "kuxin-android查找目录/文件", "查找目录/文件", apiUrl, "get", apiCallTime, apiCallEndTime, result.getResultCode() + "");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure a toast is shown and the exception message is
                        // logged with result code "-1".
                        ToastUtil.showNetError(mContext);
                        final long apiCallEndTime = System.currentTimeMillis();
                        LogUtil.addLog(e.getMessage(), "kuxin-android查找目录/文件", "查找目录/文件", apiUrl, "get", apiCallTime, apiCallEndTime, "-1");
                    }
                });
    }

    /**
     * true is passed when the box becomes empty: it shows history and hides both the list and the
     * empty view. false hides history and shows the list when data has rows, or the empty view
     * when it has none.
     */
    private void refresh(boolean hasKey) {
        if (hasKey) {
            findViewById(R.id.llSearchHistory).setVisibility(View.VISIBLE);
            rcyCloudSearch.setVisibility(View.GONE);
            findViewById(R.id.emptyView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llSearchHistory).setVisibility(View.GONE);
            rcyCloudSearch.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.emptyView).setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
            cloudSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes this screen whenever an EventFinish is posted, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventFinish message) {
        finish();
    }

    /**
     * Shows each history key as a tag. Tapping a tag fills the box, puts the caret at the end and
     * runs prepare, which moves the key to the front and searches.
     */
    class SearchHistoryAdapter extends TagAdapter<String> {

        public SearchHistoryAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.team_item_cloud_search_history, tflSearchHistory, false);
            TextView tvSearchHistory = view.findViewById(R.id.tvSearchHistory);
            tvSearchHistory.setText(s);
            tvSearchHistory.setOnClickListener(v -> {
                // setText fires afterTextChanged, which updates searchKey before prepare reads it.
                shSearch.setText(s);
                shSearch.setSelection(s.length());
                prepare();
            });
            return view;
        }
    }

    /**
     * Caches the row's views so binding does not repeat findViewById.
     */
    static class CloudSearchViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llItem;
        private TextView tvName;
        private ImageView ivIcon;
        private TextView tvTimeCreate;
        private TextView tvPath;
        private ImageView ivMore;

        public CloudSearchViewHolder(View itemView) {
            super(itemView);
            llItem = itemView.findViewById(R.id.llItem);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);
            tvTimeCreate = itemView.findViewById(R.id.tvTimeCreate);
            tvPath = itemView.findViewById(R.id.tvPath);
            ivMore = itemView.findViewById(R.id.ivMore);
        }
    }

    /**
     * Binds rows straight from the outer data list and issues the rename and delete requests whose
     * success edits that list.
     */
    class CloudSearchAdapter extends RecyclerView.Adapter<CloudSearchViewHolder> {

        @Override
        public CloudSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_item_cloud_search, parent, false);
            return new CloudSearchViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CloudSearchViewHolder holder, int position) {
            // A folder (category 1) opens its child screen. Any other item opens the send dialog
            // in chat-send mode, otherwise a viewer chosen by the URL's suffix.
            CloudDiskFile cloudDiskFile = data.get(position);
            holder.llItem.setOnClickListener(v -> {
                if (cloudDiskFile.getCategory() == 1) {
                    CloudSonActivity.start(mContext,
                            cloudDiskFile.getId(),
                            cloudDiskFile.getName(),
                            isTeam,
                            affiliateId,
                            isChatSend
                    );
                } else {
                    if (isChatSend) {
                        new CloudChatSendDialog(CloudSearchActivity.this, cloudDiskFile, isTeam, affiliateId).show();
                    } else {
                        String fileSuffix = FileUtil.getFileSuffix(cloudDiskFile.getFullUrl());
                        if (!TextUtils.isEmpty(fileSuffix)) {
                            // Exact matches on png, jpg, jpeg and gif open the image preview. The
                            // audio and video suffixes below open the player, and any other or
                            // missing suffix opens the file details screen.
                            if (TextUtils.equals(fileSuffix, "png")
                                    || TextUtils.equals(fileSuffix, "jpg")
                                    || TextUtils.equals(fileSuffix, "jpeg")
                                    || TextUtils.equals(fileSuffix, "gif")) {
                                SingleImagePreviewActivity.startCloud(
                                        mContext,
                                        cloudDiskFile.getFullUrl(),
                                        isTeam,
                                        affiliateId
                                );
                            } else if (TextUtils.equals(fileSuffix, "mp3")
                                    || TextUtils.equals(fileSuffix, "wav")
                                    || TextUtils.equals(fileSuffix, "mp4")
                                    || TextUtils.equals(fileSuffix, "avi")
                                    || TextUtils.equals(fileSuffix, "mov")) {
                                PlayVideoActivity.start(mContext, cloudDiskFile.getFullUrl());
                            } else {
                                MucFileDetails.start(mContext, cloudDiskFile.getFullUrl(), "", cloudDiskFile.getName(), cloudDiskFile.getSize());
                            }
                        } else {
                            MucFileDetails.start(mContext, cloudDiskFile.getFullUrl(), "", cloudDiskFile.getName(), cloudDiskFile.getSize());
                        }
                    }
                }
            });
            // Category 1 gets the folder icon and category 2 an icon chosen from the URL's file
            // type; other categories set no icon here.
            if (cloudDiskFile.getCategory() == 1) {
                holder.ivIcon.setImageResource(R.mipmap.ic_team_cloud_fg);
            } else if (cloudDiskFile.getCategory() == 2) {
                FileUtil.fillTypeIcon(cloudDiskFile.getFullUrl(), holder.ivIcon);
            }
            highlight(holder.tvName, cloudDiskFile.getName());
            holder.tvTimeCreate.setText(getString(R.string.team_cloud_create_time, cloudDiskFile.getCreatorName(), TimeUtils.f_long_2_str(cloudDiskFile.getUploadTime())));
            // The path text is cleared explicitly when there is no location, because recycled
            // holders would otherwise keep a previous row's path.
            if (!TextUtils.isEmpty(cloudDiskFile.getFileLocation())) {
                highlight2(holder.tvPath, cloudDiskFile);
            } else {
                holder.tvPath.setText("");
            }

            // isManager stays false outside team mode. In a team, category 3 counts as managed
            // when staffType is 0; other categories use the item's own isManager flag.
            holder.ivMore.setOnClickListener(v -> {
                boolean isManager = false;
                if (isTeam == 1) {
                    if (cloudDiskFile.getCategory() == 3) {
                        if (cloudDiskFile.getStaffType() == 0) {
                            isManager = true;
                        }
                    } else {
                        isManager = cloudDiskFile.isManager();
                    }
                }
                new CloudFileMoreDialog(mContext, cloudDiskFile.getCategory(), isTeam, affiliateId, cloudDiskFile, isManager, new CloudFileMoreDialog.OnCloudFileMoreDialogClickListener() {
                    @Override
                    public void instant() {
                        // Sends the file as a chat message from the current user, using their id
                        // and nickname.
                        MessageUtil.generateFileMessage(
                                CloudSearchActivity.this,
                                isTeam,
                                CoreManager.requireSelf(mContext).getUserId(),
                                CoreManager.requireSelf(mContext).getNickName(),
                                cloudDiskFile
                        );
                    }

                    @Override
                    public void rename() {
                        dialog = DialogHelper.verify(mContext, mContext.getString(R.string.team_cloud_dialog_more_rename), "", CloudFileAdapter.nameToRename(cloudDiskFile), "", 32, new VerifyDialog.VerifyClickListener() {
                            @Override
                            public void send(String content) {
                                // An empty name shows a toast and returns before dismiss, so the
                                // dialog stays open for another try.
                                if (TextUtils.isEmpty(content)) {
                                    ToastUtil.showToast(mContext, mContext.getString(R.string.name_cannot_ull));
                                    return;
                                }
                                dialog.dismiss();
                                // Files keep their extension: for a file whose URL ends in ".pdf",
                                // the entry "report" becomes "report.pdf".
                                if (cloudDiskFile.getCategory() == 2 && !TextUtils.isEmpty(cloudDiskFile.getFullUrl())) {
                                    content = content + "." + FileUtil.getFileSuffix(cloudDiskFile.getFullUrl());
                                }
                                // If the name is unchanged, no request is sent.
                                if (TextUtils.equals(content, cloudDiskFile.getName())) {
                                    return;
                                }
                                updateName(cloudDiskFile, content);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        dialog.setOkButton(R.string.sure);
                    }

                    @Override
                    public void info() {
                        CloudDetailActivity.start(mContext, cloudDiskFile.getId(), isTeam, affiliateId);
                    }

                    @Override
                    public void delete() {
                        // The confirm text depends on whether the item is a folder or a file; only
                        // confirmClick sends the delete request.
                        SelectionFrame dialog = new SelectionFrame(mContext);
                        dialog.setSomething(cloudDiskFile.getCategory() == 1 ? mContext.getString(R.string.team_cloud_dialog_more_delete_tip1) : mContext.getString(R.string.team_cloud_dialog_more_delete_tip2), mContext.getString(R.string.team_cloud_dialog_more_delete_tip3), new SelectionFrame.OnSelectionFrameClickListener() {
                            @Override
                            public void confirmClick() {
                                deleteFIle(cloudDiskFile);
                            }

                            @Override
                            public void cancelClick() {

                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void manager() {

                    }
                }).show();
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Sends the new name to the server. On success the row object is changed in place and gets
         * a new operate time. If the new name no longer contains searchKey, the row leaves the
         * results: with key "plan", renaming to "budget.xlsx" removes it.
         */
        private void updateName(CloudDiskFile cloudDiskFile, String content) {
            Map<String, String> params = new HashMap<>();
            params.put("isTeam", String.valueOf(isTeam));
            if (!TextUtils.isEmpty(affiliateId)) {
                params.put("affiliateId", affiliateId);
            }
            params.put("fileId", cloudDiskFile.getId());
            params.put("fileName", content);
            final String apiUrl = CoreManager.requireConfig(mContext).TEAM_CLOUD_DISK_MY_FILE_UPDATE;
            final long apiCallTime = System.currentTimeMillis();
            HttpUtils.get().url(CoreManager.requireConfig(mContext).TEAM_CLOUD_DISK_MY_FILE_UPDATE)
                    .params(params)
                    .build()
                    .execute(new BaseCallback<Void>(Void.class) {
                        @Override
                        public void onResponse(ObjectResult<Void> result) {
                            if (Result.checkSuccess(mContext, result)) {
                                cloudDiskFile.setName(content);
                                cloudDiskFile.setOperateTime(TimeUtils.sk_time_current_time());
                                if (!content.contains(searchKey)) {
                                    data.remove(cloudDiskFile);
                                }
                                cloudSearchAdapter.notifyDataSetChanged();
                            } else {
                                final long apiCallEndTime = System.currentTimeMillis();
                                LogUtil.addLog(GsonUtil.toJson(result), "kuxin-android目录/文件重命名", "目录/文件重命名", apiUrl, "get", apiCallTime, apiCallEndTime, result.getResultCode() + "");
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showNetError(mContext);
                        }
                    });
        }

        /**
         * Deletes one item by putting its id alone in "fileIds". On success the row is removed and
         * EventCloudDeleteListRefresh with that id is posted so subscribed screens can update.
         */
        private void deleteFIle(CloudDiskFile cloudDiskFile) {
            Map<String, String> params = new HashMap<>();
            params.put("isTeam", String.valueOf(isTeam));
            if (!TextUtils.isEmpty(affiliateId)) {
                params.put("affiliateId", affiliateId);
            }
            params.put("fileIds", cloudDiskFile.getId());
            final String apiUrl = CoreManager.requireConfig(mContext).TEAM_CLOUD_DISK_MY_FILE_DELETE;
            final long apiCallTime = System.currentTimeMillis();
            HttpUtils.get().url(CoreManager.requireConfig(mContext).TEAM_CLOUD_DISK_MY_FILE_DELETE)
                    .params(params)
                    .build()
                    .execute(new BaseCallback<Void>(Void.class) {
                        @Override
                        public void onResponse(ObjectResult<Void> result) {
                            if (Result.checkSuccess(mContext, result)) {
                                data.remove(cloudDiskFile);
                                cloudSearchAdapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new EventCloudDeleteListRefresh(cloudDiskFile.getId()));
                            } else {
                                final long apiCallEndTime = System.currentTimeMillis();
                                LogUtil.addLog(GsonUtil.toJson(result), "kuxin-android删除目录/文件", "删除目录/文件", apiUrl, "get", apiCallTime, apiCallEndTime, result.getResultCode() + "");
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showNetError(mContext);
                        }
                    });
        }

        /**
         * Colours only the first, case-sensitive match of searchKey in the name with the skin's
         * accent colour. For example name "plan-plan.doc" with key "plan" colours characters 0 to
         * 4. With no match, the plain name is shown.
         */
        protected void highlight(TextView tv, String name) {
            int index = name.indexOf(searchKey);
            if (index < 0) {
                tv.setText(name);
                return;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            style.setSpan(new ForegroundColorSpan(SkinUtils.getSkin(tv.getContext()).getAccentColor()),
                    index,
                    searchKey.length() + index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        }

        /**
         * Makes the last path segment, the text after the final "/", a clickable link, or the
         * whole location when there is no "/". For "docs/team/plans" the span covers "plans", from
         * index 10 to 15.
         */
        protected void highlight2(TextView tv, CloudDiskFile cloudDiskFile) {
            String name = cloudDiskFile.getFileLocation();
            if (cloudDiskFile.getFileLocation().contains("/")) {
                name = cloudDiskFile.getFileLocation().substring(cloudDiskFile.getFileLocation().lastIndexOf("/") + 1);
            }
            int index = cloudDiskFile.getFileLocation().indexOf(name);
            if (index < 0) {
                tv.setText(cloudDiskFile.getFileLocation());
                return;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(cloudDiskFile.getFileLocation());
            TextClickSpan textClickSpan = new TextClickSpan(cloudDiskFile);
            style.setSpan(textClickSpan,
                    index,
                    name.length() + index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
            // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Path link: a click opens the item's parent folder using getpId, with the full location
         * string as the title.
         */
        class TextClickSpan extends ClickableSpan {
            private final CloudDiskFile cloudDiskFile;

            public TextClickSpan(CloudDiskFile cloudDiskFile) {
                this.cloudDiskFile = cloudDiskFile;
            }

            @Override
            public void onClick(@NonNull View widget) {
                CloudSonActivity.start(mContext,
                        cloudDiskFile.getpId(),
                        cloudDiskFile.getFileLocation(),
                        isTeam,
                        affiliateId,
                        isChatSend
                );
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置字体颜色
                ds.setColor(getResources().getColor(R.color.link_nick_name_color));
            }
        }
    }
}
