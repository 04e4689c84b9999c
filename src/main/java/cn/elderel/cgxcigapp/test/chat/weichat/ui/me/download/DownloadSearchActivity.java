/*
 * Lets the user search, by file name, the files kept in the app's private pictures, movies and
 * downloads folders, and act on each match. onCreate loads every file once into oData, newest
 * first, and the search box filters that list into data, which DownloadAdapter shows. An empty box
 * shows the saved search history instead, and an editor action or a tap on a history tag runs
 * prepare(), which records the key and then filters. Each result row opens a preview, player or
 * details screen, and its more menu can send the file into a chat, upload it to the cloud disk
 * after a server check, or delete it from disk and from both lists.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.me.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.EventCollectionRemoved;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.CloudUploadingHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.ImageLoadHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudDiskFileUploadCheck;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.LocalFile;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud.CloudActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.InstantMessageActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile.MucFileDetails;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.SingleImagePreviewActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.video.PlayVideoActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.view.DownloadFileMoreDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.view.MergerStatus;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SearchHeader;
import cn.elderel.cgxcigapp.test.chat.weichat.view.helper.TouchHelper;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

public class DownloadSearchActivity extends BaseActivity {

    /**
     * Current search results, in oData's newest-first order; DownloadAdapter reads it, so it must
     * be changed only together with a notify call.
     */
    private List<MyDownloadFragment.Item> data = new ArrayList<>();
    /**
     * Every file found at startup, built once by loadData(); searches filter it and deletes remove
     * from it so that later searches no longer find the file.
     */
    private List<MyDownloadFragment.Item> oData = new ArrayList<>();

    private String searchKey;
    private SearchHeader shSearch;
    /**
     * Search history, newest first; the same list instance is handed to SearchHistoryAdapter, so
     * editing it and then calling notifyDataChanged() updates the tags.
     */
    private List<String> keys = new ArrayList<>();
    private TagFlowLayout tflSearchHistory;
    private SearchHistoryAdapter searchHistoryAdapter;
    private RecyclerView rcyDownloadSearch;
    private DownloadAdapter downloadAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_search);
        initActionBar();

        initView();
        loadData();

        // Asks the search header to show the keyboard 100 ms after onCreate rather than at once.
        shSearch.postDelayed(() -> shSearch.autoShowKeyboard(), 100);

        setTouch(true);
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.search));
        ((MergerStatus) findViewById(R.id.mergerStatus)).hideShadow();
    }

    private void initView() {
        shSearch = findViewById(R.id.shSearch);
        shSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // searchKey tracks every edit, but a search runs only on an editor action; a
                // non-empty edit just stores the text.
                searchKey = shSearch.getText().toString();
                // Clearing the box swaps the results back for the history panel.
                if (TextUtils.isEmpty(searchKey)) {
                    refresh(true);
                }
            }
        });
        // Actions GO, SEARCH, SEND, NEXT and DONE start a search
        shSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId >= EditorInfo.IME_ACTION_GO && actionId <= EditorInfo.IME_ACTION_DONE) {
                prepare();
            }
            // Returning false leaves the editor's default handling of the action in place.
            return false;
        });

        // History is stored per user as a JSON array under the user id plus a fixed suffix; when
        // parsing yields null the list below starts empty.
        keys = JSON.parseArray(PreferenceUtils.getString(mContext, coreManager.getSelf().getUserId() +
                "download_search_history"), String.class);
        if (keys == null) {
            keys = new ArrayList<>();
        }
        tflSearchHistory = findViewById(R.id.tflSearchHistory);
        searchHistoryAdapter = new SearchHistoryAdapter(keys);
        tflSearchHistory.setAdapter(searchHistoryAdapter);
        findViewById(R.id.ivClearHistory).setOnClickListener(v -> {
            // Clearing stores an empty string, which the null check above turns into an empty list
            // on the next load.
            PreferenceUtils.putString(mContext, coreManager.getSelf().getUserId() +
                    "download_search_history", "");
            keys.clear();
            searchHistoryAdapter.notifyDataChanged();
        });

        rcyDownloadSearch = findViewById(R.id.rcyDownloadSearch);
        downloadAdapter = new DownloadAdapter();
        rcyDownloadSearch.setAdapter(downloadAdapter);
    }

    /**
     * Tags each file with its folder: 1 for pictures, 2 for movies, 3 for downloads. The adapter
     * picks the thumbnail style from that type. The list is then sorted by last-modified time,
     * newest first, which the date headers depend on.
     */
    private void loadData() {
        changeData(FileUtil.getPrivateFolderFlies(mContext, Environment.DIRECTORY_PICTURES), 1);
        changeData(FileUtil.getPrivateFolderFlies(mContext, Environment.DIRECTORY_MOVIES), 2);
        changeData(FileUtil.getPrivateFolderFlies(mContext, Environment.DIRECTORY_DOWNLOADS), 3);

        oData.sort((o1, o2) -> Long.compare(o2.getTime(), o1.getTime()));
    }

    /**
     * Copies path, name, size and last-modified time from each file into a new item and appends it
     * to oData.
     */
    private void changeData(List<File> files, int type) {
        for (File f : files) {
            MyDownloadFragment.Item item = new MyDownloadFragment.Item();
            item.setType(type);
            item.setFile(f);
            item.setFilePath(f.getPath());
            item.setFileName(f.getName());
            item.setFileSize(f.length());
            item.setTime(f.lastModified());
            oData.add(item);
        }
    }

    /**
     * Hides the keyboard even when the key is empty, then stops before touching the history.
     */
    private void prepare() {
        View focus = getCurrentFocus();
        if (focus != null) {
            TouchHelper.hintKeyBoards(focus);
        }

        if (TextUtils.isEmpty(searchKey)) {
            return;
        }

        // Moves the key to the front without duplicates, e.g. history [a, b, c] searched with b
        // becomes [b, a, c], then saves the whole list as JSON.
        keys.removeIf(s -> TextUtils.equals(searchKey, s));
        keys.add(0, searchKey);
        PreferenceUtils.putString(mContext, coreManager.getSelf().getUserId() +
                "download_search_history", JSON.toJSONString(keys));
        searchHistoryAdapter.notifyDataChanged();

        search();
    }

    /**
     * Case-sensitive substring match on the file name, e.g. key "IMG" matches "IMG_01.jpg" but
     * "img" does not. Iterating oData keeps the newest-first order in the results.
     */
    private void search() {
        data.clear();

        for (MyDownloadFragment.Item i : oData) {
            if (i.getFileName().contains(searchKey)) {
                data.add(i);
            }
        }
        refresh(false);
    }

    /**
     * true shows the history panel and hides the list and empty image. false hides history and
     * shows either the list or the empty image, depending on whether data has any item.
     */
    private void refresh(boolean b) {
        if (b) {
            findViewById(R.id.llSearchHistory).setVisibility(View.VISIBLE);
            rcyDownloadSearch.setVisibility(View.GONE);
            findViewById(R.id.ivEmpty).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llSearchHistory).setVisibility(View.GONE);
            rcyDownloadSearch.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.ivEmpty).setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
            downloadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds data into rows with a date header, a thumbnail chosen by type, the name with the key
     * highlighted, size, time, a click action and a more menu.
     */
    class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.FileViewHolder> {

        @NonNull
        @Override
        public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_download_file, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FileViewHolder h, int position) {
            // A row shows its date header only when it is the first row or its getDataymd() text
            // differs from the row above. E.g. dates D1, D1, D2 give headers on rows 0 and 2. This
            // relies on same-day items being adjacent, which the time sort provides.
            MyDownloadFragment.Item item = data.get(position);
            h.tvTitle.setText(item.getDataymd());
            if (position == 0) {
                h.tvTitle.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.equals(item.getDataymd(), data.get(position - 1).getDataymd())) {
                    h.tvTitle.setVisibility(View.VISIBLE);
                } else {
                    h.tvTitle.setVisibility(View.GONE);
                }
            }

            // Pictures load as bitmaps. If loading fails, the row falls back to the file-type icon
            // and hides the image view.
            if (item.getType() == 1) {
                h.ivImage.setVisibility(View.VISIBLE);
                h.ivPlay.setVisibility(View.GONE);
                h.ivIcon.setVisibility(View.GONE);
                ImageLoadHelper.loadBitmapDontAnimate(mContext, item.getFilePath(), bitmap -> {
                            h.ivImage.setImageBitmap(bitmap);
                        },
                        errorDrawable -> {
                            FileUtil.fillTypeIcon(item.getFilePath(), h.ivIcon);
                            h.ivImage.setVisibility(View.GONE);
                            h.ivIcon.setVisibility(View.VISIBLE);
                        });
            } else if (item.getType() == 2) {
                h.ivImage.setVisibility(View.VISIBLE);
                h.ivPlay.setVisibility(View.VISIBLE);
                h.ivIcon.setVisibility(View.GONE);
                AvatarHelper.getInstance().asyncDisplayVideoThumb(item.getFilePath(), h.ivImage);
            } else {
                FileUtil.fillTypeIcon(item.getFilePath(), h.ivIcon);
                h.ivImage.setVisibility(View.GONE);
                h.ivPlay.setVisibility(View.GONE);
                h.ivIcon.setVisibility(View.VISIBLE);
            }

            highlight(h.tvName, item.getFileName());
            h.tvLength.setText(FileUtil.parserFileSize(item.getFileSize()));
            h.tvTime.setText(item.getDataymdhm());

            h.llItem.setOnClickListener(v -> {
                // Opens by suffix. Listed image suffixes go to the image preview. The audio and
                // video suffixes listed all go to the video player. Anything else, including no
                // suffix, opens the file details screen.
                String fileType = FileUtil.getFileSuffix(item.getFilePath());
                if (!TextUtils.isEmpty(fileType)) {
                    if (TextUtils.equals(fileType, "png") || TextUtils.equals(fileType, "jpg") ||
                            TextUtils.equals(fileType, "jpeg") || TextUtils.equals(fileType, "gif")) {
                        SingleImagePreviewActivity.start(mContext, item.getFilePath(), item.getFilePath());
                    } else if (TextUtils.equals(fileType, "mp3") || TextUtils.equals(fileType, "wav") ||
                            TextUtils.equals(fileType, "mp4") || TextUtils.equals(fileType, "avi")) {
                        PlayVideoActivity.start(mContext, item.getFilePath());
                    } else {
                        MucFileDetails.start(mContext, item.getFilePath(), item.getFilePath(),
                                item.getFileName(), item.getFileSize());
                    }
                } else {
                    MucFileDetails.start(mContext, item.getFilePath(), item.getFilePath(),
                            item.getFileName(), item.getFileSize());
                }
            });
            h.ivMore.setOnClickListener(v -> {
                showFileMore(item);
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Colours the first occurrence of searchKey in the accent colour. The field is read at
         * bind time, so it reflects the box's current text. An empty key gives index 0 and a
         * zero-length span.
         */
        protected void highlight(TextView tv, String text) {
            int index = text.indexOf(searchKey);
            if (index < 0) {
                tv.setText(text);
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                builder.setSpan(new ForegroundColorSpan(SkinUtils.getSkin(tv.getContext()).getAccentColor()),
                        index, index + searchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(builder);
            }
        }

        /**
         * The dialog's three callbacks act on the item captured for this row.
         */
        private void showFileMore(MyDownloadFragment.Item item) {
            new DownloadFileMoreDialog(mContext, new DownloadFileMoreDialog.OnDownloadFileMoreDialogClickListener() {
                @Override
                public void instant() {
                    // Builds a type 9 message from the fixed id "10012" with a dash-free random
                    // UUID as packet id and the file's path and size. It saves the message under
                    // the current user and opens the chat screen only if the save succeeded.
                    ChatMessage m = new ChatMessage();
                    m.setType(9);
                    m.setFromUserId("10012");
                    m.setFromUserName("10012");
                    m.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
                    TimeUtils.fillTimeSend(m);
                    m.setFilePath(item.getFilePath());
                    m.setFileSize((int) (item.getFileSize()));
                    if (ChatMessageDao.getInstance().saveNewSingleChatMessage(
                            coreManager.getSelf().getUserId(), "10012", m)) {
                        InstantMessageActivity.start(mContext, "10012", m.getPacketId(), true);
                    }
                }

                @Override
                public void save() {
                    check(item);
                }

                @Override
                public void delete() {
                    // On a successful delete the item leaves both lists, so neither the current
                    // view nor a later search shows it. The removal event carries the file path. A
                    // failed delete keeps the lists unchanged and shows a toast.
                    if (item.getFile().delete()) {
                        data.remove(item);
                        oData.remove(item);
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new EventCollectionRemoved(item.getFilePath()));
                    } else {
                        ToastUtil.showToast(mContext, getString(R.string.unknown));
                    }
                }
            }).show();
        }

        /**
         * Asks the server whether a personal (isTeam 0) upload of this size is allowed. isUpload
         * == 1 starts the upload; otherwise the server's outsize tip is shown. Non-success results
         * go through Result.checkSuccess and do nothing further here.
         */
        private void check(MyDownloadFragment.Item item) {
            Map<String, String> params = new HashMap<>();
            params.put("isTeam", String.valueOf(0));
            params.put("fileSize", String.valueOf(item.getFileSize()));
            HttpUtils.get().url(coreManager.getConfig().TEAM_CLOUD_DISK_MY_FILE_SUPPORT_UPLOAD)
                    .params(params)
                    .build()
                    .execute(new BaseCallback<CloudDiskFileUploadCheck>(CloudDiskFileUploadCheck.class) {
                        @Override
                        public void onResponse(ObjectResult<CloudDiskFileUploadCheck> result) {
                            if (Result.checkSuccess(mContext, result)) {
                                // This local data shadows the activity's results list inside the
                                // callback.
                                CloudDiskFileUploadCheck data = result.getData();
                                if (data.getIsUpload() == 1) {
                                    upload(item.getFile());
                                } else {
                                    ToastUtil.showToast(mContext, data.getOutsizeTip());
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showNetError(mContext);
                        }
                    });
        }

        /**
         * Configures a personal LocalFile and starts its upload with the user's access token.
         * initOnUpFileListener() runs before getOnUpFileListener() is read in the upload call. The
         * file is then registered in CloudActivity.uploadingMap under its id.
         */
        private void upload(File file) {
            LocalFile localFile = new LocalFile();
            localFile.initOnUpFileListener();
            localFile.setFile(file);
            localFile.setTeam(0);

            localFile.setExecute(CloudUploadingHelper.uploadFile(
                    UserSp.getInstance(mContext).getAccessToken(),
                    localFile.isTeam(),
                    localFile.getAffiliateId(),
                    localFile.getFolderId(),
                    file,
                    localFile.getOnUpFileListener()));

            CloudActivity.uploadingMap.put(localFile.getId(), localFile);
        }

        class FileViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout llItem;
            private TextView tvTitle;
            private ImageView ivImage;
            private ImageView ivPlay;
            private ImageView ivIcon;
            private TextView tvName;
            private TextView tvLength;
            private TextView tvTime;
            private ImageView ivMore;
            private CheckBox cbSelect;

            public FileViewHolder(@NonNull View v) {
                super(v);

                llItem = v.findViewById(R.id.llItem);
                tvTitle = v.findViewById(R.id.tvTitle);
                ivImage = v.findViewById(R.id.ivImage);
                ivPlay = v.findViewById(R.id.ivPlay);
                ivIcon = v.findViewById(R.id.ivIcon);
                tvName = v.findViewById(R.id.tvName);
                tvLength = v.findViewById(R.id.tvLength);
                tvTime = v.findViewById(R.id.tvTime);
                ivMore = v.findViewById(R.id.ivMore);
                cbSelect = v.findViewById(R.id.cbSelect);

                ButtonColorChange.tintCheckBox(cbSelect);
            }
        }
    }

    class SearchHistoryAdapter extends TagAdapter<String> {

        public SearchHistoryAdapter(List<String> data) {
            super(data);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View v = LayoutInflater.from(mContext).inflate(
                    R.layout.team_item_cloud_search_history,
                    tflSearchHistory, false);
            TextView tvSearchHistory = v.findViewById(R.id.tvSearchHistory);
            tvSearchHistory.setText(s);
            // setText fires afterTextChanged, which sets searchKey before prepare() runs, so the
            // tapped tag is searched and moved to the front of the history.
            tvSearchHistory.setOnClickListener(v1 -> {
                shSearch.setText(s);
                shSearch.setSelection(s.length());
                prepare();
            });
            return v;
        }

    }
}
