/*
 * Helpers on android.graphics.RectF and PointF: grow a rectangle, build one from two corners, join
 * a list, test a point and normalise. expand and normalize change the given rectangle in place.
 */
package com.evtania.app.utils;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * 矩形运算
 */
public class RectUtils {

    /**
     * 四边各向外扩展 delta
     */
    public static void expand(RectF rect, float delta) {
        rect.set(rect.left - delta, rect.top - delta, rect.right + delta, rect.bottom + delta);
    }

    /**
     * 以两点为对角的矩形
     */
    public static RectF fromPoints(PointF p1, PointF p2) {
        // The corners may come in any order: (5,8) and (1,2) give (1,2,5,8) after sorting.
        return normalize(new RectF(p1.x, p1.y, p2.x, p2.y));
    }

    /**
     * 所有矩形的并集；列表为空时为 null
     */
    public static RectF union(List<RectF> rects) {
        if (rects == null || rects.isEmpty()) {
            return null;
        }
        // Copies the first rectangle, so union does not change the caller's list entries.
        RectF result = new RectF(rects.get(0));
        for (int i = 1; i < rects.size(); i++) {
            result.union(rects.get(i));
        }
        return result;
    }

    public static boolean contains(RectF rect, PointF point) {
        return rect.contains(point.x, point.y);
    }

    /**
     * 使 left ≤ right、top ≤ bottom，返回同一对象
     */
    public static RectF normalize(RectF rect) {
        if (rect != null) {
            rect.sort();
        }
        return rect;
    }
}
