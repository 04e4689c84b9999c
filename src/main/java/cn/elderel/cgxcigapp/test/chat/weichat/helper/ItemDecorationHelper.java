/*
 * Builds a transparent RecyclerView divider that works as fixed spacing between items. Depending
 * on noLast, it returns a decoration that adds the gap after every item or one that leaves it out
 * after the last item.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.chat.weichat.util.DisplayUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.NoLastDividerItemDecoration;

/**
 * ItemDecoration(分割线)辅助类
 */
public class ItemDecorationHelper {

    /**
     * 获取分割线ItemDecoration
     * @param context
     * @param dp 宽或高（dp）
     * @param noLast 最后不显示分割线
     * @param orientation DividerItemDecoration.HORIZONTAL 或 DividerItemDecoration.VERTICAL
     * @return
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public static RecyclerView.ItemDecoration getDivider(final Context context, float dp, boolean noLast, int orientation) {
        final ShapeDrawable divider = new ShapeDrawable();
        divider.getPaint().setColor(Color.TRANSPARENT);// 分割线透明色
        // dp is converted to pixels, and the resulting value is used as the size of the gap.
        int sideBySideMargin = DisplayUtil.dip2px(context, dp);// 分割线像素
        // A horizontal DividerItemDecoration reads the drawable's intrinsic width and a vertical
        // one reads its intrinsic height, so only that dimension is set and the other is 0.
        if (orientation == DividerItemDecoration.HORIZONTAL) {
            divider.setIntrinsicHeight(0);
            divider.setIntrinsicWidth(sideBySideMargin);
        } else {
            divider.setIntrinsicHeight(sideBySideMargin);
            divider.setIntrinsicWidth(0);
        }

        // Both branches get the same transparent drawable, so the size of the gap is the same
        // either way.
        if (noLast) {
            NoLastDividerItemDecoration noLastDividerItemDecoration = new NoLastDividerItemDecoration(context, orientation);
            noLastDividerItemDecoration.setDrawable(divider);
            return noLastDividerItemDecoration;
        } else {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, orientation);
            dividerItemDecoration.setDrawable(divider);
            return dividerItemDecoration;
        }
    }

}
