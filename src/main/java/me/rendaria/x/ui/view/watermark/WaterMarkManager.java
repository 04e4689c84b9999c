package me.rendaria.x.ui.view.watermark;

import android.app.Activity;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * The text shared by every WaterMarkView with water_mark_sync, and the watermark layer for a
 * screen (layout view_water_mark).
 */
public class WaterMarkManager {
    static String text;
    static final List<WaterMarkView> views = new ArrayList<>();

    public static void setText(String text) {
        WaterMarkManager.text = text;
        for (WaterMarkView view : views) {
            if (view.isSyncable()) {
                view.setText(text);
            }
        }
    }

    public static WaterMarkView getView(Activity activity) {
        return (WaterMarkView) LayoutInflater.from(activity).inflate(R.layout.view_water_mark, null);
    }
}
