/*
 * Puts text on the clipboard as unlabelled plain text, showing a toast by default to say it was
 * copied.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class SystemUtil {
    public static void copyText(Context ctx, String text) {
        copyText(ctx, text, true);
    }

    /** toast: say so ("已复制") when done. */
    public static void copyText(Context ctx, String text, boolean toast) {
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // This replaces whatever the clipboard held before.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        if (toast) {
            ToastUtil.showToast(ctx, "已复制");
        }
    }
}
