/*
 * Binds one chat row that shows an image with a line of text beneath it, for both sent and
 * received messages. initView must run first, since it looks up the image, progress bar, text and
 * wrapper views that fillData then fills. fillData sizes the image from the message's stored
 * dimensions, loads it from a cached local file or from the message content URL, and shows upload
 * progress only for the sender's own unfinished uploads. Text comes from the message's objectId
 * and is set up for link clicks, long presses and selection snapping through one touch listener.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder;

import android.content.res.ColorStateList;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.ImageLoadHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.me.FontSizeActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.SingleImagePreviewActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.HtmlUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.StringUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UploadCacheUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.link.HttpTextView;
import cn.elderel.cgxcigapp.test.chat.weichat.view.XuanProgressPar;
import cn.elderel.cgxcigapp.test.chat.weichat.view.selectable.SelectableTextHelper;

class TextImgNormalViewHolder extends AChatHolderInterface {
    /**
     * Size in dp, turned into pixels with dp2px and used as the square fallback size (120 by 120
     * dp) when the message has no usable dimensions.
     */
    private static final int IMAGE_MAX_SIZE = 120;
    public ImageView ivImage;
    private XuanProgressPar progressPar;
    /**
     * Holds the last ACTION_DOWN position in the text view and is passed to the long-click
     * callback; it stays null until the first touch.
     */
    private Point eventPoint;
    public HttpTextView mTvContent;

    public TextImgNormalViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int itemLayoutId(boolean isMysend) {
        return isMysend ? R.layout.chat_from_item_text_img_normal : R.layout.chat_to_item_text_img_normal;
    }

    @Override
    protected int getInnerLayoutId() {
        return isMysend ? R.layout.chat_inner_item_text_img_normal_from
                : R.layout.chat_inner_item_text_img_normal_to;
    }

    @Override
    protected void onRootClick(View rootView) {

    }

    @Override
    public void initView(View rootView) {
        ivImage = rootView.findViewById(R.id.ivImage);
        // 给图片控件的父布局设置裁剪和灰色背景
        ((ViewGroup) ivImage.getParent()).setClipToOutline(true);
        ((ViewGroup) ivImage.getParent()).setBackgroundTintList(ColorStateList.valueOf(0xFF999999));

        progressPar = rootView.findViewById(R.id.img_progress);
        mTvContent = rootView.findViewById(R.id.chat_text);
        mRootView = rootView.findViewById(R.id.chat_warp_view);
        FontSizeActivity.initTextSize(mTvContent);
        TextViewHolder.initChatTextView(mTvContent, isMysend);
    }

    private void setBackgroundGray(boolean isGray) {
        if (isGray) {
            ((ViewGroup) ivImage.getParent()).setBackgroundTintList(ColorStateList.valueOf(0xFF999999));
        } else {
            ((ViewGroup) ivImage.getParent()).setBackgroundTintList(null);
        }
    }

    @Override
    public void fillData(ChatMessage message) {
        // Sizing comes before loading, so the placeholder already has the final size of the image.
        changeImageLayoutSize(message);
        // A cached local file wins over the remote content, so a file that exists on the device is
        // shown without a download.
        String localPath = UploadCacheUtils.get(mContext, message);
        if (FileUtil.isExist(localPath)) {
            fillImage(localPath);
        } else {
            if (TextUtils.isEmpty(message.getContent())) {
                ivImage.setImageResource(R.drawable.fez);
            } else {
                // Clears any drawable left from an earlier bind before the remote load starts.
                ivImage.setImageDrawable(null);
                fillImage(ImageViewHolder.getRealUrl(message.getContent()));
            }
        }
        ivImage.setOnClickListener(v -> {
            // The listener captures localPath as computed here, even when that file does not
            // exist.
            SingleImagePreviewActivity.start(mContext, message.getContent(), localPath);
        });

        if (isMysend) {
            // Example: schedule 40 with isUpload false shows the bar on gray, while schedule 100
            // hides it even if isUpload is still false.
            if (!message.isUpload() && message.getUploadSchedule() < 100) {
                progressPar.setVisibility(View.VISIBLE);
                setBackgroundGray(true);
            } else {
                progressPar.setVisibility(View.GONE);
                setBackgroundGray(false);
            }
            // The progress value is set even when the bar is hidden.
            progressPar.update(message.getUploadSchedule());
        } else {
            progressPar.setVisibility(View.GONE);
            setBackgroundGray(false);
        }

        // The caption comes from objectId, because content holds the image reference.
        CharSequence charSequence =
                HtmlUtils.transform200SpanString(StringUtils.replaceSpecialChar(message.getObjectId()), true);
        mTvContent.setText(charSequence);
        mTvContent.setUrlText(mTvContent.getText());
        mTvContent.setOnClickListener(view -> {
            mHolderListener.onItemClick(mRootView, this, mdata);
        });
        mTvContent.setOnLongClickListener(v -> {
            // breakClick runs before the long press is reported, and returning true consumes the
            // long press.
            mTvContent.breakClick();
            mHolderListener.onItemLongClick(v, eventPoint, this, mdata);
            return true;
        });
        mTvContent.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 重置为默认状态
                    mTvContent.resetClick();
                    eventPoint = new Point((int) event.getX(), (int) event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 根据选中的字符情况，取消/更新吸附
                    Object helper = mTvContent.getTag(R.id.selectable_helper);
                    if (helper instanceof SelectableTextHelper) {
                        // 延迟到下一帧再执行 ensureSelection
                        view.post(() -> ((SelectableTextHelper) helper).ensureSelection());
                    }
                    break;
                default:
                    break;
            }
            // 未消费事件，确保依然可以响应点击事件
            return false;
        });
    }

    private void fillImage(String url) {
        // The loader gets the progress bar too, and fez serves as its fallback drawable.
        ImageLoadHelper.loadFileProgress(url, ivImage, progressPar, R.drawable.fez);
    }

    /**
     * 根据图片的真实宽高设置ImageView大小
     */
    private void changeImageLayoutSize(ChatMessage message) {
        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
        if (TextUtils.isEmpty(message.getLocation_x()) || TextUtils.isEmpty(message.getLocation_y())) {
            // 设置初始的图片大小
            params.width = dp2px(IMAGE_MAX_SIZE);
            params.height = dp2px(IMAGE_MAX_SIZE);
        } else {
            // These fields are read as width and height, and Float.parseFloat throws
            // NumberFormatException if a value is not numeric.
            float width = Float.parseFloat(message.getLocation_x());
            float height = Float.parseFloat(message.getLocation_y());
            // A zero in either dimension falls back to the 120 dp square, and otherwise fsResize
            // sets params from the real width and height.
            if (width != 0 && height != 0) {
                ImageViewHolder.fsResize(mContext, params, width, height);
            } else {
                // 设置初始的图片大小
                params.width = dp2px(IMAGE_MAX_SIZE);
                params.height = dp2px(IMAGE_MAX_SIZE);
            }
        }
        ivImage.setLayoutParams(params);
    }

    @Override
    public boolean enableSendRead() {
        return true;
    }

}
