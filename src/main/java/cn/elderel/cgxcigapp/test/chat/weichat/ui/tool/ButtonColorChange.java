/*
 * Static helpers that read the current skin's accent colour from SkinUtils on every call. They
 * apply it as a background tint, text colour, image tint or progress tint, or, for check boxes,
 * the skin's own colour state list. Nothing is cached, so a skin change shows on the next call.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.tool;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;

/** Paints buttons, texts and icons in the app's accent colour. */
public class ButtonColorChange {
    /**
     * Tints the existing background; when the view has none, the tint has nothing to act on, so
     * the accent colour is set as a plain background.
     */
    public static void colorChange(Context ctx, View view) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(SkinUtils.getSkin(ctx).getAccentColor()));
        if (view.getBackground() == null) {
            view.setBackgroundColor(SkinUtils.getSkin(ctx).getAccentColor());
        }
    }

    /** The button on the given background, painted in the accent colour. */
    public static void colorChange(Context ctx, View view, int backgroundRes) {
        // The resource must be set first so that the tint applied by the other overload lands on
        // it.
        view.setBackgroundResource(backgroundRes);
        colorChange(ctx, view);
    }

    public static void textChange(Context ctx, TextView view) {
        view.setTextColor(SkinUtils.getSkin(ctx).getAccentColor());
    }

    /**
     * Takes the context from the view itself.
     */
    public static void textChange(TextView view) {
        textChange(view.getContext(), view);
    }

    public static void tintBackground(View view) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(SkinUtils.getSkin(view.getContext()).getAccentColor()));
    }

    public static void tintImageView(ImageView view) {
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(SkinUtils.getSkin(view.getContext()).getAccentColor()));
    }

    public static void tintProgressBar(ProgressBar view) {
        view.setProgressTintList(ColorStateList.valueOf(SkinUtils.getSkin(view.getContext()).getAccentColor()));
    }

    public static void tintCheckBox(CheckBox view) {
        // Uses the skin's state list rather than a single colour, so checked and unchecked states
        // can differ.
        CompoundButtonCompat.setButtonTintList(view, SkinUtils.getSkin(view.getContext()).getCheckBoxColorState());
    }
}
