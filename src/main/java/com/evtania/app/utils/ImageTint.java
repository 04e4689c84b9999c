/*
 * Applies a tint list to an ImageView through ImageViewCompat, so one call covers platform
 * versions with and without native image tinting.
 */
package com.evtania.app.utils;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

@SuppressLint("RestrictedApi")
public class ImageTint {

    private ImageTint() {
    }

    public static void setImageTint(ImageView imageView, ColorStateList colorStateList) {
        ImageViewCompat.setImageTintList(imageView, colorStateList);
    }

}
