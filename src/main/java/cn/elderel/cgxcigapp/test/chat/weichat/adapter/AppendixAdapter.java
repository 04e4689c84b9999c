/*
 * Builds the rows of a RecyclerView for a list of attachments, showing a thumbnail for images and
 * videos, a file icon for anything else, and an uploading label while a row has no URL yet. One
 * flag set at construction picks between a read-only layout and an editable one; only the editable
 * one wires a tap on the arrow view to delete the row and tell an OnRemoveAppendixListener. A tap
 * on a row with a URL opens an image preview, a player or a web view, chosen by the URL's suffix.
 * The adapter keeps the caller's list itself, so add, remove and the arrow tap change that list
 * too.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Appendix;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.ImageLoadHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.SingleImagePreviewActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.WebViewActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.video.PlayVideoActivity;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class AppendixAdapter extends RecyclerView.Adapter<AppendixAdapter.AppendixViewHolder> {
    /**
     * True for the read-only layout: no delete handler, and the divider is hidden on the last row.
     */
    private final boolean isSee;

    /**
     * Starts as an empty list and is replaced, not copied, by setData.
     */
    private List<Appendix> data;

    private OnRemoveAppendixListener onRemoveAppendixListener;

    public AppendixAdapter(boolean isSee) {
        this.data = new ArrayList<>();
        this.isSee = isSee;
    }

    /**
     * Redraws every row because the whole list may differ.
     */
    public void setData(List<Appendix> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnRemoveAppendixListener(OnRemoveAppendixListener onRemoveAppendixListener) {
        this.onRemoveAppendixListener = onRemoveAppendixListener;
    }

    @NonNull
    @Override
    public AppendixViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(isSee ? R.layout.item_appendix_see : R.layout.item_appendix, parent, false);
        return new AppendixViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AppendixViewHolder holder, int position) {
        // A holder may be reused from another row, so all three icons are hidden first and only
        // the one for this attachment's type is shown again.
        Appendix appendix = data.get(position);
        holder.ivImage.setVisibility(View.GONE);
        holder.ivPlay.setVisibility(View.GONE);
        holder.ivFile.setVisibility(View.GONE);
        if (appendix != null) {
            // 为空说明未上传完毕
            if (TextUtils.isEmpty(appendix.getUrl())) {
                // tvUploading is checked for null before each use, as a row can be bound without
                // that view.
                if (holder.tvUploading != null) {
                    holder.tvUploading.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.tvUploading != null) {
                    holder.tvUploading.setVisibility(View.GONE);
                }
            }
            // Type 1 shows the image itself; type 2 shows a thumbnail with a play icon; any other
            // value shows only the file icon.
            if (appendix.fileType() == 1) {
                // 图片
                holder.ivImage.setVisibility(View.VISIBLE);
                // A path ending in ".gif" goes through the GIF loader; every other image is loaded
                // without animation. Both fall back to the same error drawable.
                if (appendix.loadUri().endsWith(".gif")) {
                    ImageLoadHelper.showGifWithError(MyApplication.getContext(), appendix.loadUri(), R.drawable.fez, holder.ivImage);
                } else {
                    ImageLoadHelper.showImageDontAnimateWithError(MyApplication.getContext(), appendix.loadUri(), R.drawable.fez, holder.ivImage);
                }
            } else if (appendix.fileType() == 2) {
                // 视频
                holder.ivImage.setVisibility(View.VISIBLE);
                holder.ivPlay.setVisibility(View.VISIBLE);
                // A local file that still exists gives the thumbnail; otherwise the thumbnail
                // comes from the online URL.
                if (!TextUtils.isEmpty(appendix.getFilePath()) && FileUtil.isExist(appendix.getFilePath())) {
                    AvatarHelper.getInstance().asyncDisplayVideoThumb(appendix.getFilePath(), holder.ivImage);
                } else {
                    AvatarHelper.getInstance().asyncDisplayOnlineVideoThumb(appendix.getUrl(), holder.ivImage);
                }
            } else {
                // 文件
                holder.ivFile.setVisibility(View.VISIBLE);
            }
            // 从url中截取文件名
            holder.tvName.setText(FileUtil.getFileName(appendix.loadUriName()));
        }
        // In edit mode every divider shows; in read-only mode the last row's is hidden, e.g. with
        // 3 rows positions 0 and 1 show it and position 2 does not.
        holder.vLine.setVisibility((!isSee || position != data.size() - 1) ? View.VISIBLE : View.GONE);
        // 删除（解绑）
        if (!isSee) {
            holder.ivArrow.setOnClickListener(v -> {
                // The position is read at click time, not captured at bind time, because earlier
                // rows may have been removed since; NO_POSITION means the row is leaving the list.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                data.remove(currentPosition);
                notifyDataSetChanged();
                if (onRemoveAppendixListener != null) {
                    // The listener gets the attachment captured when the row was bound, after it
                    // has left the list.
                    onRemoveAppendixListener.remove(appendix);
                }
            });
        }
        // 点击进行文件查看
        holder.itemView.setOnClickListener(v -> {
            // A row with no URL is still uploading, so a tap does nothing.
            if (TextUtils.isEmpty(appendix.getUrl())) {
                return;
            }
            Context context = holder.itemView.getContext();
            String suffix = FileUtil.getFileSuffix(appendix.getUrl());
            // An image suffix opens the preview with both URL and local path, an audio or video
            // suffix opens the player, and any other or missing suffix opens the URL in a web
            // view.
            if (!TextUtils.isEmpty(suffix)) {
                // 图片
                if (TextUtils.equals(suffix, "png") || TextUtils.equals(suffix, "jpg") || TextUtils.equals(suffix, "jpeg") || TextUtils.equals(suffix, "gif")) {
                    SingleImagePreviewActivity.start(context, appendix.getUrl(), appendix.getFilePath());
                // 视频
                } else if (TextUtils.equals(suffix, "mp3") || TextUtils.equals(suffix, "wav") || TextUtils.equals(suffix, "mp4") || TextUtils.equals(suffix, "avi")) {
                    PlayVideoActivity.start(context, appendix.getUrl());
                } else {
                    WebViewActivity.start(context, appendix.getUrl());
                }
            } else {
                WebViewActivity.start(context, appendix.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the ID, so an ID follows a slot, not an attachment.
        return position;
    }

    public void add(Appendix appendix) {
        data.add(appendix);
        notifyDataSetChanged();
    }

    public void remove(Appendix appendix) {
        // indexOf finds the first element equal to the argument; if none matches, nothing changes.
        int index = data.indexOf(appendix);
        if (index != -1) {
            data.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Only redraws the matching row, for example after its upload finishes and it gains a URL.
     */
    public void update(Appendix appendix) {
        int index = data.indexOf(appendix);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    static class AppendixViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivImage;

        ImageView ivPlay;

        ImageView ivFile;

        TextView tvName;

        ImageView ivArrow;

        TextView tvUploading;

        View vLine;

        public AppendixViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = ((RoundedImageView) itemView.findViewById(R.id.ivImage));
            ivPlay = itemView.findViewById(R.id.ivPlay);
            ivFile = itemView.findViewById(R.id.ivFile);
            tvName = itemView.findViewById(R.id.tvName);
            ivArrow = itemView.findViewById(R.id.ivArrow);
            tvUploading = itemView.findViewById(R.id.tvUploading);
            vLine = itemView.findViewById(R.id.vLine);
        }
    }

    public interface OnRemoveAppendixListener {
        void remove(Appendix appendix);
    }
}
