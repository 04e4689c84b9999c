/*
 * A Toolbar that makes its top padding larger by the height of the system status bar, so its
 * content is laid out below that bar. All constructors lead to setup, which runs once per
 * instance. hideShadow and showShadow hide or show a child view with id vToolbarLine.
 */
package com.example.qrcode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.example.qrcode.R;

public class MergerStatus extends Toolbar {

    public MergerStatus(@NonNull Context context) {
        this(context, null);
    }

    public MergerStatus(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The one- and two-argument constructors chain down to the three-argument one, so setup
        // runs exactly once per instance.
        this(context, attrs, 0);
    }

    public MergerStatus(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs after super, so the status height is added on top of any top padding set in
        // XML. For example, a padding of 8px with a 72px bar gives 80px.
        setup();
    }

    private void setup() {
        int statusHeight = getStatusHeight();
        setPadding(getPaddingLeft(), getPaddingTop() + statusHeight, getPaddingRight(), getPaddingBottom());
    }

    private int getStatusHeight() {
        int statusHeight;
        // The framework dimension is looked up by name. getIdentifier returns 0 when no such
        // resource exists.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            // With no status-bar dimension, the padding stays unchanged.
            statusHeight = 0;
        }
        return statusHeight;
    }

    private float px2dp(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }


    public void hideShadow() {
        // The lookup runs on each call. If the view has no such child, the call does nothing.
        View vToolbarLine = findViewById(R.id.vToolbarLine);
        if (vToolbarLine != null) {
            vToolbarLine.setVisibility(GONE);
        }
    }

    public void showShadow() {
        View vToolbarLine = findViewById(R.id.vToolbarLine);
        if (vToolbarLine != null) {
            vToolbarLine.setVisibility(VISIBLE);
        }
    }

}
