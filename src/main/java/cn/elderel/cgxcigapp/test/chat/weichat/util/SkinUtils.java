package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

/** The app's colour scheme. */
public class SkinUtils {
    private static final Skin SKIN = new Skin(Color.rgb(0x2E, 0x7D, 0xF6));

    public static Skin getSkin(Context ctx) {
        return SKIN;
    }

    public static class Skin {
        private final int accentColor;

        Skin(int accentColor) {
            this.accentColor = accentColor;
        }

        public int getAccentColor() {
            return accentColor;
        }

        /** Tab text: accent when selected, grey otherwise. */
        public ColorStateList getTabColorState() {
            return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{accentColor, Color.rgb(0x66, 0x66, 0x66)});
        }

        /** Bottom tab icons: accent when checked, grey otherwise. */
        public ColorStateList getMainTabColorState() {
            return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{accentColor, Color.rgb(0x99, 0x99, 0x99)});
        }

        /** Bottom tab texts: accent when checked, dark grey otherwise. */
        public ColorStateList getMainTabTextColorState() {
            return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{accentColor, Color.rgb(0x33, 0x33, 0x33)});
        }

        /** The colour with its alpha times alpha (0..1). */
        public int colorAlpha(int color, float alpha) {
            return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
        }

        /** Check boxes: accent when checked, grey otherwise. */
        public ColorStateList getCheckBoxColorState() {
            return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{accentColor, Color.rgb(0x99, 0x99, 0x99)});
        }
    }
}
