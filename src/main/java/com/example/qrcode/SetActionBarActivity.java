/*
 * Styles each activity's bars on top of the single-start guard: onCreate sets a transparent status
 * bar before the superclass runs, then makes the action bar white with no shadow. Subclasses
 * override setStatusBarColor or setActionBar to change either step.
 */
package com.example.qrcode;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class SetActionBarActivity extends SingleStartActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor();
        super.onCreate(savedInstanceState);
        setActionBar();
    }

    protected void setActionBar() {
        // getSupportActionBar returns null when the theme has no action bar, so both calls are
        // skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            getSupportActionBar().setElevation(0f);
        }
    }

    protected void setStatusBarColor() {
        setStatusBarLight(true);
    }

    protected void setStatusBarLight(boolean light) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (light) {
            // The light flag asks for dark status icons, and the layout flags let content extend
            // under the status bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        window.setStatusBarColor(Color.TRANSPARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
}
