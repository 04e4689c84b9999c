/*
 * Shows up to a limit of user avatars in a row, each slid under the one before it by a cover
 * width, inside a RecyclerView inflated from a layout. Construction inflates the layout and reads
 * the XML attributes first. It then sizes the list's padding and margins from those values and
 * attaches the adapter. setData fills the shared data list and notifies the adapter, whose view
 * holders load each avatar and apply the border and size settings. The list stays hidden while the
 * adapter has no items, and this view takes all touches for itself.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 头像重叠显示
 */

public class ImageOverlayView extends FrameLayout {
    /**
     * Items currently shown; both setData overloads cap it at limit, and the adapter reads it by
     * position.
     */
    private final List<Item> data = new ArrayList<>();
    /**
     * Pixels each avatar is pulled under the one before it; used as a negative start margin on
     * each item and as the list's start padding.
     */
    private float coverWidth; //图片之间的重叠看度
    private float imageWidth; //图片宽度
    private int borderColor = Color.WHITE; //图片边框颜色
    private float borderWidth; //图片边框宽度
    private float marginStart; //与左侧的距离
    private float marginEnd; //与右侧的距离
    /**
     * Default 3, overridable by the iov_limit attribute; both setData overloads and getItemCount
     * cap by it.
     */
    private int limit = 3; // 显示的头像的个数
    private RecyclerView recyclerView;
    private Adapter adapter;

    public ImageOverlayView(@NonNull Context context) {
        super(context);
        init(null);
    }

    public ImageOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ImageOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Copies at most limit entries, for example five items with limit 3 keep the first three, then
     * redraws the whole list.
     */
    public void setData(@NonNull List<Item> datum) {
        data.clear();
        if (datum.size() > limit) {
            data.addAll(datum.subList(0, limit));
        } else {
            data.addAll(datum);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The stream is limited before mapping, so the converter runs only on the first limit
     * elements; the collector's supplier returns the cleared data list itself, so results land
     * directly in it.
     */
    public <T> void setData(@NonNull List<T> list, @NonNull Function<? super T, Item> mapConverter) {
        data.clear();
        list.stream()
                .limit(limit)
                .map(mapConverter)
                .collect(Collectors.toCollection(() -> data));
        adapter.notifyDataSetChanged();
    }

    private void init(@Nullable AttributeSet attrs) {
        //自定义组件需要一个视图，根据layout的xml文件生成的，需要使用LayoutInflater来生成对应的视图，
        //此时需要将this作为生成布局的父类（ViewGroup），并直接添加到当前自定义组件。
        LayoutInflater.from(getContext()).inflate(R.layout.view_image_overlay, this, true);
        // Attributes have to be read before the padding and margins below use coverWidth,
        // marginStart and marginEnd.
        initAttrs(attrs);
        recyclerView = findViewById(R.id.recyclerView);
        // Start padding equal to the cover width cancels the first avatar's negative margin: with
        // coverWidth 10.7px both truncate to 10, so the first avatar sits at the edge and each
        // later one overlaps its neighbour by 10px.
        recyclerView.setPaddingRelative((int) coverWidth, 0, 0, 0);
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        // Replaces the layout params from the inflated XML so the list wraps its content and takes
        // the configured margins.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart((int) marginStart);
        layoutParams.setMarginEnd((int) marginEnd);
        recyclerView.setLayoutParams(layoutParams);
        // Starts hidden; the observer below shows the list when the adapter reports items and
        // hides it again when the count drops to zero.
        recyclerView.setVisibility(GONE);
        adapter.registerAdapterDataObserver(new OnItemCountChangedObserver() {
            @Override
            protected void onItemCountChanged() {
                if (adapter.getItemCount() == 0) {
                    recyclerView.setVisibility(GONE);
                } else {
                    recyclerView.setVisibility(VISIBLE);
                }
            }
        });
    }

    private void initAttrs(@Nullable AttributeSet attrs) {
        // Views built in code pass null here, so every field keeps its default.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ImageOverlayView);
        if (typedArray == null) {
            return;
        }
        // Each value is only overwritten when present, so missing attributes keep the field
        // defaults; dimensions come back in pixels as floats.
        if (typedArray.hasValue(R.styleable.ImageOverlayView_iov_limit)) {
            limit = typedArray.getInt(R.styleable.ImageOverlayView_iov_limit, limit);
        }
        if (typedArray.hasValue(R.styleable.ImageOverlayView_iov_coverWidth)) {
            coverWidth = typedArray.getDimension(R.styleable.ImageOverlayView_iov_coverWidth, coverWidth);
        }
        if (typedArray.hasValue(R.styleable.ImageOverlayView_iov_imageWidth)) {
            imageWidth = typedArray.getDimension(R.styleable.ImageOverlayView_iov_imageWidth, imageWidth);
        }
        if (typedArray.hasValue(R.styleable.ImageOverlayView_iov_borderWidth)) {
            borderWidth = typedArray.getDimension(R.styleable.ImageOverlayView_iov_borderWidth, borderWidth);
        }
        if (typedArray.hasValue(R.styleable.ImageOverlayView_iov_borderColor)) {
            borderColor = typedArray.getColor(R.styleable.ImageOverlayView_iov_borderColor, borderColor);
        }
        if (typedArray.hasValue(R.styleable.ImageOverlayView_iov_marginStart)) {
            marginStart = typedArray.getDimension(R.styleable.ImageOverlayView_iov_marginStart, marginStart);
        }
        if (typedArray.hasValue(R.styleable.ImageOverlayView_iov_marginEnd)) {
            marginEnd = typedArray.getDimension(R.styleable.ImageOverlayView_iov_marginEnd, marginEnd);
        }
        // A TypedArray has to be recycled once its values are read.
        typedArray.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts every touch, so the avatars never receive them and gestures go
        // to this view's own touch handling.
        return true;
    }

    /**
     * Fields are package-visible so ViewHolder.bind can read them directly.
     */
    public static class Item {
        String userId;
        String nickname;

        public Item(String userId, String nickname) {
            this.userId = userId;
            this.nickname = nickname;
        }
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_overlay, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bind(data.get(position));
        }

        @Override
        public int getItemCount() {
            return Math.min(data.size(), limit);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView ivHead;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
        }

        public void bind(Item item) {
            // Avatars load by nickname and user ID through the shared AvatarHelper; border
            // settings are reapplied on every bind because holders are reused for other items.
            AvatarHelper.getInstance().displayAvatar(item.nickname, item.userId, ivHead, true);
            ivHead.setBorderColor(borderColor);
            ivHead.setBorderWidth(borderWidth);
            // A zero or negative imageWidth keeps the size from the item layout.
            if (imageWidth > 0) {
                ViewGroup.LayoutParams lp = ivHead.getLayoutParams();
                // Skips setting params when size and negative margin already match, avoiding a new
                // layout pass each time a reused holder is bound.
                if (lp instanceof MarginLayoutParams
                        && lp.width == (int) imageWidth
                        && lp.height == (int) imageWidth
                        && ((MarginLayoutParams) lp).getMarginStart() == -(int) coverWidth) {
                    return;
                }
                // Square params of imageWidth with a start margin of minus coverWidth make this
                // avatar overlap the preceding one.
                MarginLayoutParams mlp = new RecyclerView.LayoutParams((int) imageWidth, (int) imageWidth);
                mlp.setMarginStart(-(int) coverWidth);
                ivHead.setLayoutParams(mlp);
            }
        }
    }
}
