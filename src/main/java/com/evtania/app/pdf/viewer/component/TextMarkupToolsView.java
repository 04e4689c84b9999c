/*
 * Shows a floating popup bar of text markup actions over a host view, at a point the caller
 * supplies. The constructor inflates the bar once and wires its five buttons. Each tap forwards
 * either a markup type or a copy request to the optional TextSelectionCallback, then dismisses the
 * popup. showTextMarkupTools works out an offset window position from the point and posts the
 * display to the main looper. hideTextMarkupTools and isVisible both act on that same PopupWindow.
 */
package com.evtania.app.pdf.viewer.component;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.evtania.app.R;
import com.evtania.app.pdf.viewer.page.text.TextMarkupType;
import com.evtania.app.pdf.viewer.page.text.TextSelectionCallback;
import com.evtania.app.utils.DensityUtils;

public class TextMarkupToolsView {

    private final View parentView;// 文字标记工具条的宿主 View: 在它上面显示文字标记工具条

    @Nullable
    private PopupWindow popupWindow;

    @Nullable
    private final TextSelectionCallback mCallback;

    private AppCompatButton squigglyBtn;
    private AppCompatButton underlineBtn;
    private AppCompatButton strikeoutBtn;
    private AppCompatButton highlightBtn;
    private AppCompatButton copyBtn;

    @SuppressWarnings("unused")
    public TextMarkupToolsView(final View view, TextSelectionCallback callback) {
        mCallback = callback;
        parentView = view;

        // Inflated without a parent, so no parent resolves the root's layout attributes. The popup
        // is given WRAP_CONTENT sizes instead.
        @SuppressLint("InflateParams")
        View layout = LayoutInflater
                .from(parentView.getContext())
                .inflate(R.layout.mosdk_pdf_viewer_cv_text_markups, null);

        popupWindow = new PopupWindow(
                layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true); // 可获得焦点，点击外部时关闭

        View container = popupWindow.getContentView();

        squigglyBtn = container.findViewById(R.id.squiggly_markup);
        // Each button reports first and dismisses after, so the callback runs while the popup is
        // still showing.
        squigglyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onMarkText(TextMarkupType.SQUIGGLY);
                }
                hideTextMarkupTools();
            }
        });

        underlineBtn = container.findViewById(R.id.underline_markup);
        underlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onMarkText(TextMarkupType.UNDERLINE);
                }
                hideTextMarkupTools();
            }
        });

        strikeoutBtn = container.findViewById(R.id.strikeout_markup);
        strikeoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onMarkText(TextMarkupType.STRIKEOUT);
                }
                hideTextMarkupTools();
            }
        });

        highlightBtn = container.findViewById(R.id.highlight_markup);
        highlightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onMarkText(TextMarkupType.HIGHLIGHT);
                }
                hideTextMarkupTools();
            }
        });

        copyBtn = container.findViewById(R.id.copy_content);
        // Copy calls onCopyText rather than onMarkText with a TextMarkupType, and then dismisses
        // the popup the same way.
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onCopyText();
                }
                hideTextMarkupTools();
            }
        });

        // 显示
        squigglyBtn.setVisibility(View.VISIBLE);
        underlineBtn.setVisibility(View.VISIBLE);
        strikeoutBtn.setVisibility(View.VISIBLE);
        highlightBtn.setVisibility(View.VISIBLE);

        // 复制按钮文字
        copyBtn.setText(R.string.mosdk_markup_copy_desc);

        // 屏幕宽度
        int screenWidth = DensityUtils.getScreenWidth();

        // 工具条弹窗宽度
        int measuredWidth = popupWindow.getContentView().getMeasuredWidth();
    }

    /**
     * Switches the four markup buttons between their own labels and the shared empty-text string.
     * The copy button keeps the text set in the constructor.
     */
    private void showTextLabel(boolean visible) {
        int emptyResId = R.string.mosdk_button_empty_desc;
        squigglyBtn.setText(visible ? R.string.mosdk_markup_squiggly_desc : emptyResId);
        underlineBtn.setText(visible ? R.string.mosdk_markup_underline_desc : emptyResId);
        strikeoutBtn.setText(visible ? R.string.mosdk_markup_strikeout_desc : emptyResId);
        highlightBtn.setText(visible ? R.string.mosdk_markup_highlight_desc : emptyResId);
    }

    /**
     * 隐藏文字标记工具条
     */
    public void hideTextMarkupTools() {
        popupWindow.dismiss();
    }

    public boolean isVisible() {
        // Reports the popup's own showing state, so it turns false after any button tap or a call
        // to hideTextMarkupTools.
        return popupWindow.isShowing();
    }

    /**
     * 显示文字标记工具条
     *
     * @param point 要弹出的座标点
     */
    public void showTextMarkupTools(PointF point) {
        // A null point shows nothing and leaves any popup that is already showing as it is.
        if (point == null) {
            return;
        }
        // 窗口垂直偏移量
        int yOffSet = DensityUtils.dpToPx(parentView.getResources(), 32);
        // 窗口水平偏移量
        int xOffSet = DensityUtils.dpToPx(parentView.getResources(), 56);
        int delta = DensityUtils.dpToPx(parentView.getResources(), 16);
        // Widens the offset in 16dp steps until it is at least half the distance from the left
        // edge. For example, where 1dp is 1px and x is 300: 56 grows through 72, 88 and so on to
        // 152, because 300-152=148 is no longer above 152. The bar then starts at 148.
        while (Math.round(point.x - xOffSet) > xOffSet) {
            xOffSet += delta;
        }

        // 弹窗显示位置
        final int x = Math.round(point.x - xOffSet);
        // Lifts the bar 32dp above the point. When the point lies within 32dp of the top, the raw
        // y is kept, so the window offset never goes negative.
        final int y = ((int) point.y) > yOffSet ? ((int)point.y) - yOffSet : ((int)point.y);

        // Posts showAtLocation to the main looper so it runs on the UI thread. x and y are final
        // so the Runnable can capture them.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, x, y);
            }
        });
    }

}
