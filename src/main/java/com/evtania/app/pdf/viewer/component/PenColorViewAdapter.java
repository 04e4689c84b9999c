/*
 * Keeps one process-wide list of pen colours: six built-in entries first, then any host colours
 * appended by addColors. Access is synchronized and entries are only ever appended, so a saved
 * index keeps naming the same colour.
 */
package com.evtania.app.pdf.viewer.component;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写画笔可选的颜色
 */
public class PenColorViewAdapter {

    private static final List<Integer> colors = new ArrayList<>();

    static {
        colors.add(Color.BLACK);
        colors.add(Color.RED);
        colors.add(Color.BLUE);
        colors.add(0xFF4CAF50);
        colors.add(0xFF9C27B0);
        colors.add(Color.DKGRAY);
    }

    /**
     * 颜色在列表中的位置，未列出时为 -1
     */
    public static synchronized int getIndexByColor(int color) {
        return colors.indexOf(color);
    }

    /**
     * 加入宿主设定的颜色，已有的不重复加入
     */
    public static synchronized void addColors(int[] newColors) {
        if (newColors != null) {
            for (int color : newColors) {
                if (!colors.contains(color)) {
                    colors.add(color);
                }
            }
        }
    }

    public static synchronized int getColor(int index) {
        // Out-of-range indexes, including -1, fall back to index 0, which is black.
        return index >= 0 && index < colors.size() ? colors.get(index) : colors.get(0);
    }

    static synchronized List<Integer> getColors() {
        // Returns a copy so callers can iterate without holding the lock.
        return new ArrayList<>(colors);
    }
}
