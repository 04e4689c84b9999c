/*
 * Lists the cloud uploads in progress, copying the entries of CloudActivity.uploadingMap into a
 * local list once when the screen is built and then keeping that list current from EventBus
 * progress events. Each row shows uploaded/total size while its state is 1, a success text for
 * state 2 and its error message for any other state; a restart button appears only for state 3.
 * Restart and cancel both look the entry up again in the shared map by id, so they act on whatever
 * job is running now. Every change to the local list is followed by refresh(), which keeps the
 * header count, header visibility and adapter in step.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.CloudUploadingHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.EmptyViewHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.LocalFile;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudUploadListRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventCloudUploadNumRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:上传列表
 */

public class CloudUploadingActivity extends BaseActivity {
    /**
     * Rows for the adapter, read by position; replaced in initView with a copy of the shared map's
     * values.
     */
    private List<LocalFile> data = new ArrayList<>();
    private CloudUploadingAdapter cloudUploadingAdapter;
    private TextView tvNum;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CloudUploadingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_cloud_uploading);

        initActionBar();
        initView();
        // Registered only after initView has created the adapter, because the event handler calls
        // refresh(), which uses it.
        EventBusHelper.register(this);
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> {
            finish();
        });
        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.team_cloud_uploading_list));
    }

    private void initView() {
        // A new list over the map's values: removing a row here leaves the shared map untouched,
        // but the LocalFile objects are the same references, so setters called here are seen
        // through the map as well.
        data = new ArrayList<>(CloudActivity.uploadingMap.values());
        tvNum = findViewById(R.id.tvNum);
        RecyclerView rcyCloudUploading = findViewById(R.id.rcyCloudUploading);
        rcyCloudUploading.setAdapter(cloudUploadingAdapter = new CloudUploadingAdapter());
        EmptyViewHelper.bind(cloudUploadingAdapter, findViewById(R.id.emptyView));
        refresh();
    }

    private void refresh() {
        // The header block is hidden when no uploads remain; the empty placeholder is handled
        // separately by the EmptyViewHelper binding.
        findViewById(R.id.llCloudUploading).setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
        tvNum.setText(getString(R.string.team_cloud_uploading, data.size()));
        cloudUploadingAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread, so it can change the list and views directly. The event's id picks
     * the matching row, which takes the new state, progress and uploaded length; state 2 drops the
     * row, and state 3 also keeps the error text for display.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventCloudUploadListRefresh eventCloudUploadListRefresh) {
        for (LocalFile localFile : data) {
            if (TextUtils.equals(localFile.getId(), eventCloudUploadListRefresh.getId())) {
                localFile.setUploadState(eventCloudUploadListRefresh.getState());
                localFile.setUploadProgress(eventCloudUploadListRefresh.getProgress());
                localFile.setUploadLength(eventCloudUploadListRefresh.getLength());
                if (eventCloudUploadListRefresh.getState() == 2) {
                    data.remove(localFile);
                } else if (eventCloudUploadListRefresh.getState() == 3) {
                    localFile.setErrorMsg(eventCloudUploadListRefresh.getErrorMsg());
                }
                refresh();
                // Leaving the loop right after a possible data.remove is what keeps the for-each
                // iterator from failing on its next step.
                break;
            }
        }
    }

    static class CloudUploadingViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;
        private ProgressBar pbProgress;
        private TextView tvState;
        private ImageView ivCancel;
        private ImageView ivStart;

        public CloudUploadingViewHolder(@NonNull View itemView) {
            super(itemView);

            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);
            pbProgress = itemView.findViewById(R.id.pbProgress);
            tvState = itemView.findViewById(R.id.tvState);
            ivCancel = itemView.findViewById(R.id.ivCancel);
            ivStart = itemView.findViewById(R.id.ivStart);
        }
    }

    class CloudUploadingAdapter extends RecyclerView.Adapter<CloudUploadingViewHolder> {

        @NonNull
        @Override
        public CloudUploadingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.team_item_cloud_uploading, parent, false);
            return new CloudUploadingViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull CloudUploadingActivity.CloudUploadingViewHolder holder, int position) {
            // Text shown depends on the state: for example, an upload in state 1 that has sent
            // part of its bytes reads as the formatted sent size, a slash, and the formatted full
            // size.
            LocalFile localFile = data.get(position);
            FileUtil.fillTypeIcon(localFile.getFileName(), holder.ivIcon);
            holder.tvName.setText(localFile.getFileName());
            holder.pbProgress.setProgress(localFile.getUploadProgress());
            if (localFile.getUploadState() == 1) {
                holder.tvState.setText(FileUtil.parserFileSize(localFile.getUploadLength()) + "/" + FileUtil.parserFileSize(localFile.getFileLength()));
            } else {
                // Any state other than 1 or 2 shows the stored error message.
                holder.tvState.setText(localFile.getUploadState() == 2 ? getString(R.string.upload_successful) : localFile.getErrorMsg());
            }
            holder.ivStart.setVisibility(localFile.getUploadState() == 3 ? View.VISIBLE : View.GONE);

            holder.ivStart.setOnClickListener(v -> {
                // Re-reads the entry from the shared map; if it was cancelled and removed, the tap
                // does nothing.
                LocalFile localFile1 = CloudActivity.uploadingMap.get(localFile.getId());
                if (localFile1 != null) {
                    // The old job is cancelled before a new one starts, so only the new one stays
                    // active for this entry, and it reports to the same listener.
                    localFile1.getExecute().cancel();
                    // The new handle is stored on the row's LocalFile so a later restart or cancel
                    // can cancel it in turn.
                    localFile.setExecute(CloudUploadingHelper.uploadFile(
                            UserSp.getInstance(mContext).getAccessToken(),
                            localFile.isTeam(),
                            localFile.getAffiliateId(),
                            localFile.getFolderId(),
                            localFile1.getFile(),
                            localFile.getOnUpFileListener()));
                }
            });
            // Cancelling asks for confirmation first; the negative button does nothing.
            holder.ivCancel.setOnClickListener(v -> {
                SelectionFrame selectionFrame = new SelectionFrame(mContext);
                selectionFrame.setSomething(
                        getString(R.string.delete_file),
                        getString(R.string.team_cloud_uploading_cancel),
                        new SelectionFrame.OnSelectionFrameClickListener() {
                            @Override
                            public void cancelClick() {
                            }

                            @Override
                            public void confirmClick() {
                                LocalFile localFile1 = CloudActivity.uploadingMap.get(localFile.getId());
                                if (localFile1 != null) {
                                    // The running job is stopped and the entry removed from the
                                    // shared map, then the count event is posted so subscribers
                                    // can recount; this happens only when the map still held the
                                    // entry.
                                    localFile1.getExecute().cancel();
                                    CloudActivity.uploadingMap.remove(localFile1.getId());
                                    EventBus.getDefault().post(
                                            new EventCloudUploadNumRefresh());
                                }
                                // The row is dropped even when the map no longer had the entry.
                                data.remove(localFile);
                                refresh();
                            }
                        });
                selectionFrame.show();
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
