/*
 * Lists files from the app's private storage folders in a RecyclerView, newest first and grouped
 * under date headers, and lets the user open, forward, upload to the cloud disk or delete each
 * one. The type argument given to newInstance picks which folders are scanned. loadData turns each
 * File into an Item through changeData, tagging it 1 for pictures, 2 for movies or 3 for anything
 * else, and that tag decides how the row renders. Selection state lives in the static
 * MyDownloadActivity.selectIdMap, keyed by file path; setEdit, setSelectAll and delete read or
 * fill it, and row taps toggle it and post EventDownloadSelectRefresh so every subscribed fragment
 * redraws. Deleting from a row's menu posts EventCollectionRemoved so other subscribed instances
 * drop the same path.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.me.download;

import android.os.Bundle;
import android.os.Environment;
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
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.EventCollectionRemoved;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.EventDownloadSelectRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.CloudUploadingHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.EmptyViewHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.ImageLoadHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudDiskFileUploadCheck;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.LocalFile;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud.CloudActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.InstantMessageActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile.MucFileDetails;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.SingleImagePreviewActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.video.PlayVideoActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.view.DownloadFileMoreDialog;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

public class MyDownloadFragment extends EasyFragment {
    /**
     * Rows backing the adapter. loadData sorts them; delete, the event handlers and the row menu
     * remove from them, and each change is followed by notifyDataSetChanged.
     */
    private List<Item> data = new ArrayList<>();
    private DownloadAdapter downloadAdapter;
    /**
     * Folder selector read from the arguments. Normally 0 means pictures, movies and downloads
     * together, 1 pictures, 2 movies, 3 downloads; in debug mode 0 to 3 pick the cache, files,
     * external cache and external files directories.
     */
    private int type;
    /**
     * While true, rows show a checkbox instead of the more button, and a tap toggles selection
     * instead of opening the file.
     */
    private boolean isEdit;

    // 是否调试显示所有目录的文件
    public static boolean DEBUG_SHOW_ALL_PRIVATE_FILE;

    /**
     * Keeping type in the arguments bundle lets it survive recreation; onActivityCreated reads it
     * back.
     */
    public static MyDownloadFragment newInstance(int type) {
        MyDownloadFragment fragment = new MyDownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_my_download;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean rootViewCreated) {
        // Loading runs only when rootViewCreated is true; changeData appends to data without
        // clearing it, so a second loadData would duplicate every row.
        if (rootViewCreated) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // A missing key falls back to 0, the combined view.
                type = bundle.getInt("type", 0);
            }
            initView();
            loadData();
        }
    }

    private void initView() {
        RecyclerView rcyDownLoad = findViewById(R.id.rcyDownLoad);

        rcyDownLoad.setAdapter(downloadAdapter = new DownloadAdapter());

        EmptyViewHelper.bind(downloadAdapter, findViewById(R.id.llEmpty));
    }

    private void loadData() {
        // Debug mode walks whole app directories, skipping any directory named
        // image_manager_disk_cache, and tags every file 3, so all of them render with a generic
        // type icon.
        if (DEBUG_SHOW_ALL_PRIVATE_FILE) {
            FileUtil.Filter filter = file -> !TextUtils.equals(file.getName(), "image_manager_disk_cache");
            if (type == 0) {
                changeData(FileUtil.getAllSubFilesWithDirFilter(requireContext().getCacheDir(), filter), 3);
            } else if (type == 1) {
                changeData(FileUtil.getAllSubFilesWithDirFilter(requireContext().getFilesDir(), filter), 3);
            } else if (type == 2) {
                changeData(FileUtil.getAllSubFilesWithDirFilter(requireContext().getExternalCacheDir(), filter), 3);
            } else if (type == 3) {
                changeData(FileUtil.getAllSubFilesWithDirFilter(requireContext().getExternalFilesDir(null), filter), 3);
            }
        } else {
            if (type == 0) {
                // Type 0 merges the three folders, each with its own tag; the append order does
                // not matter because the sort below reorders everything.
                changeData(FileUtil.getPrivateFolderFlies(mContext, Environment.DIRECTORY_PICTURES), 1);
                changeData(FileUtil.getPrivateFolderFlies(mContext, Environment.DIRECTORY_MOVIES), 2);
                changeData(FileUtil.getPrivateFolderFlies(mContext, Environment.DIRECTORY_DOWNLOADS), 3);
            } else if (type == 1) {
                changeData(FileUtil.getPrivateFolderFlies(mContext, Environment.DIRECTORY_PICTURES), 1);
            } else if (type == 2) {
                changeData(FileUtil.getPrivateFolderFlies(mContext, Environment.DIRECTORY_MOVIES), 2);
            } else if (type == 3) {
                changeData(FileUtil.getPrivateFolderFlies(mContext, Environment.DIRECTORY_DOWNLOADS), 3);
            }
        }

        // Newest first by lastModified, so times 500, 900, 700 become 900, 700, 500. This keeps
        // files from the same day next to each other, which the header logic in onBindViewHolder
        // relies on.
        data.sort((o1, o2) -> Long.compare(o2.getTime(), o1.getTime()));

        downloadAdapter.notifyDataSetChanged();
    }

    /**
     * The type parameter shadows the field of the same name and is only the render tag stored on
     * each Item.
     */
    private void changeData(List<File> l, int type) {
        for (File file : l) {
            Item item = new Item();
            item.setType(type);
            item.setFile(file);
            item.setFilePath(file.getPath());
            item.setFileName(file.getName());
            // Size and modification time are read once here; later changes to the file on disk are
            // not reflected until a new load.
            item.setFileSize(file.length());
            // setTime also derives the two display strings, so it must be called for the headers
            // and time labels to have text.
            item.setTime(file.lastModified());
            data.add(item);
        }
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passing false adds nothing to and removes nothing from selectIdMap; it only redraws. True
     * stores every row's path as both key and value.
     */
    public void setSelectAll(boolean isSelectAll) {
        if (isSelectAll) {
            for (Item item : data) {
                MyDownloadActivity.selectIdMap.put(item.getFilePath(), item.getFilePath());
            }
        }

        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes selected rows from the list only; files on disk and selectIdMap are not touched
     * here. Matches are collected first and removed afterwards because removing inside the
     * for-each would throw ConcurrentModificationException.
     */
    public void delete() {
        List<Item> removeDatas = new ArrayList<>();
        for (Item item : data) {
            if (MyDownloadActivity.selectIdMap.containsKey(item.getFilePath())) {
                removeDatas.add(item);
            }
        }

        data.removeAll(removeDatas);

        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventCollectionRemoved anEvent) {
        // The break right after remove is required, since continuing the for-each over a modified
        // list would throw ConcurrentModificationException. In the fragment that posted the event
        // the item is already gone, so no match is found there.
        for (Item item : data) {
            if (TextUtils.equals(item.getFilePath(), anEvent.getId())) {
                data.remove(item);
                downloadAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventDownloadSelectRefresh anEvent) {
        // Redraws so checkbox states follow selectIdMap, which all fragments share.
        downloadAdapter.notifyDataSetChanged();
    }

    /**
     * One row: the File plus values copied from it by changeData.
     */
    public static class Item {
        File file;

        /**
         * Render tag: 1 image, 2 video, anything else a generic file.
         */
        int type;
        long time;
        long fileSize;

        String filePath;
        String fileName;

        // 人类可读的时间
        String dataymd;
        /**
         * dataymd groups rows under headers; dataymdhm is the per-row time label. Both are
         * refreshed by setTime, but the setters below can change them independently of time.
         */
        String dataymdhm;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
            this.dataymd = TimeUtils.s_long_2_str(time);
            this.dataymdhm = TimeUtils.long_to_yMdHm_str(time);
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getDataymd() {
            return dataymd;
        }

        public void setDataymd(String dataymd) {
            this.dataymd = dataymd;
        }

        public String getDataymdhm() {
            return dataymdhm;
        }

        public void setDataymdhm(String dataymdhm) {
            this.dataymdhm = dataymdhm;
        }
    }

    class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.FileViewHolder> {

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_file, parent, false));
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            Item item = data.get(position);

            // A header shows at position 0 or when the date differs from the previous row's; rows
            // dated D1, D1, D2 show headers at positions 0 and 2 only.
            holder.tvTitle.setText(item.getDataymd());
            if (position == 0) {
                holder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.equals(item.getDataymd(), data.get(position - 1).getDataymd())) {
                    holder.tvTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvTitle.setVisibility(View.GONE);
                }
            }

            // Images try to decode a bitmap; on failure the row falls back to the file-type icon,
            // hiding the image view.
            if (item.getType() == 1) {
                holder.ivImage.setVisibility(View.VISIBLE);
                holder.ivPlay.setVisibility(View.GONE);
                holder.ivIcon.setVisibility(View.GONE);
                ImageLoadHelper.loadBitmapDontAnimate(mContext, item.getFilePath(),
                        bitmap -> holder.ivImage.setImageBitmap(bitmap),
                        errorDrawable -> {
                            FileUtil.fillTypeIcon(item.getFilePath(), holder.ivIcon);
                            holder.ivImage.setVisibility(View.GONE);
                            holder.ivIcon.setVisibility(View.VISIBLE);
                        });
            } else if (item.getType() == 2) {
                // Videos show an asynchronously loaded thumbnail with a play overlay on top.
                holder.ivImage.setVisibility(View.VISIBLE);
                holder.ivPlay.setVisibility(View.VISIBLE);
                holder.ivIcon.setVisibility(View.GONE);
                AvatarHelper.getInstance().asyncDisplayVideoThumb(item.getFilePath(), holder.ivImage);
            } else {
                FileUtil.fillTypeIcon(item.getFilePath(), holder.ivIcon);
                holder.ivImage.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.GONE);
                holder.ivIcon.setVisibility(View.VISIBLE);
            }
            holder.tvName.setText(item.getFileName());
            holder.tvLength.setText(FileUtil.parserFileSize(item.getFileSize()));
            holder.tvTime.setText(item.getDataymdhm());
            // Every visibility and checked state is set on each bind because holders are recycled
            // and may carry the previous row's state.
            holder.ivMore.setVisibility(isEdit ? View.GONE : View.VISIBLE);
            holder.cbSelect.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            holder.cbSelect.setChecked(MyDownloadActivity.selectIdMap.containsKey(item.getFilePath()));
            // The listeners capture this bind's item and are replaced on every bind, so a recycled
            // holder never acts on an old row.
            holder.llItem.setOnClickListener(v -> {
                if (isEdit) {
                    if (MyDownloadActivity.selectIdMap.containsKey(item.getFilePath())) {
                        MyDownloadActivity.selectIdMap.remove(item.getFilePath());
                    } else {
                        MyDownloadActivity.selectIdMap.put(item.getFilePath(), item.getFilePath());
                    }

                    // Posting rather than notifying locally makes every subscribed fragment, this
                    // one included through its handler, redraw its checkboxes.
                    EventBus.getDefault().post(new EventDownloadSelectRefresh());
                } else {
                    String suffix = FileUtil.getFileSuffix(item.getFilePath());
                    if (!TextUtils.isEmpty(suffix)) {
                        // Suffixes are compared exactly, so an upper-case PNG falls through to the
                        // details screen. Audio suffixes mp3 and wav go to PlayVideoActivity
                        // together with mp4 and avi.
                        if (TextUtils.equals(suffix, "png") ||
                                TextUtils.equals(suffix, "jpg") ||
                                TextUtils.equals(suffix, "jpeg") ||
                                TextUtils.equals(suffix, "gif")) {
                            SingleImagePreviewActivity.start(mContext, item.getFilePath(), item.getFilePath());
                        } else if (TextUtils.equals(suffix, "mp3") ||
                                TextUtils.equals(suffix, "wav") ||
                                TextUtils.equals(suffix, "mp4") ||
                                TextUtils.equals(suffix, "avi")) {
                            PlayVideoActivity.start(mContext, item.getFilePath());
                        } else {
                            // Unknown suffixes and files without a suffix both open the details
                            // screen, with the path passed as both of its first two arguments.
                            MucFileDetails.start(mContext, item.getFilePath(), item.getFilePath(), item.getFileName(), item.getFileSize());
                        }
                    } else {
                        MucFileDetails.start(mContext, item.getFilePath(), item.getFilePath(), item.getFileName(), item.getFileSize());
                    }
                }
            });
            holder.ivMore.setOnClickListener(v -> showFileMore(item));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * The dialog's three callbacks forward the file into a chat, check and upload it to the
         * cloud disk, or delete it.
         */
        private void showFileMore(Item item) {
            new DownloadFileMoreDialog(mContext, new DownloadFileMoreDialog.OnDownloadFileMoreDialogClickListener() {
                @Override
                public void instant() {
                    // Builds a type 9 message from the fixed id "10012"; the packet id is a random
                    // UUID with its dashes removed, 32 hex characters. The chat opens only if the
                    // message was saved under the current user and that id.
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setType(9);
                    chatMessage.setFromUserId("10012");
                    chatMessage.setFromUserName("10012");
                    chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));

                    TimeUtils.fillTimeSend(chatMessage);
                    chatMessage.setFilePath(item.getFilePath());
                    chatMessage.setFileSize((int) item.getFileSize());
                    boolean saveSuccess = ChatMessageDao.getInstance().saveNewSingleChatMessage(coreManager.getSelf().getUserId(), "10012", chatMessage);
                    if (saveSuccess) {
                        InstantMessageActivity.start(mContext, "10012", chatMessage.getPacketId(), true);
                    }
                }

                @Override
                public void save() {
                    check(item);
                }

                @Override
                public void delete() {
                    // The file is deleted on disk first; the list changes and the event is posted
                    // only on success, otherwise a toast shows the unknown string.
                    if (item.getFile().delete()) {
                        data.remove(item);
                        notifyDataSetChanged();

                        // Lets other subscribed fragments that list the same path drop their row.
                        EventBus.getDefault().post(new EventCollectionRemoved(item.getFilePath()));
                    } else {
                        ToastUtil.showToast(mContext, getString(R.string.unknown));
                    }

                }
            }).show();
        }

        /**
         * Asks the server whether the personal cloud disk, isTeam 0, accepts a file of this size.
         * isUpload equal to 1 starts the upload; any other value shows the server's outsizeTip;
         * when checkSuccess rejects the result nothing further happens here.
         */
        private void check(Item item) {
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
                                // This local data shadows the fragment's list of rows.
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

        private void upload(File file) {
            LocalFile uploadFile = new LocalFile();
            // The listener is created before getOnUpFileListener is read into the upload call
            // below.
            uploadFile.initOnUpFileListener();
            uploadFile.setFile(file);
            uploadFile.setTeam(0);// 必须先设置是否属于团队文件，然后再上传文件，因为涉及folderId
            // Starts the upload with the stored access token and keeps the returned handle on the
            // LocalFile.
            uploadFile.setExecute(CloudUploadingHelper.uploadFile(
                    UserSp.getInstance(mContext).getAccessToken(),
                    uploadFile.isTeam(),
                    uploadFile.getAffiliateId(),
                    uploadFile.getFolderId(),
                    file,
                    uploadFile.getOnUpFileListener()));

            // The LocalFile goes into the static CloudActivity.uploadingMap under its own id after
            // the upload has been started.
            CloudActivity.uploadingMap.put(uploadFile.getId(), uploadFile);
        }

        /**
         * Looks up all row views once per holder and tints the checkbox once, so binding only sets
         * values.
         */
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

            public FileViewHolder(View itemView) {
                super(itemView);
                llItem = itemView.findViewById(R.id.llItem);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                ivImage = itemView.findViewById(R.id.ivImage);
                ivPlay = itemView.findViewById(R.id.ivPlay);
                ivIcon = itemView.findViewById(R.id.ivIcon);
                tvName = itemView.findViewById(R.id.tvName);
                tvLength = itemView.findViewById(R.id.tvLength);
                tvTime = itemView.findViewById(R.id.tvTime);
                ivMore = itemView.findViewById(R.id.ivMore);
                cbSelect = itemView.findViewById(R.id.cbSelect);
                ButtonColorChange.tintCheckBox(cbSelect);
            }
        }
    }
}
