/*
 * Shows short toasts from any thread, and does nothing when the context is null.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context ctx, String text) {
        if (ctx == null) {
            return;
        }
        // A toast needs a looper thread, so calls from other threads are posted to the main looper
        // and shown a little later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(Context ctx, int resId) {
        if (ctx != null) {
            showToast(ctx, ctx.getString(resId));
        }
    }

    public static void showErrorNet(Context ctx) {
        showToast(ctx, "网络异常，请稍后重试");
    }

    public static void showNetError(Context ctx) {
        showErrorNet(ctx);
    }

    /** An error the screen didn't expect: its message, or a general one. */
    public static void showUnkownError(Context ctx, Throwable e) {
        // Falls back to a fixed text when there is no throwable or the throwable has no message.
        showToast(ctx, e == null || e.getMessage() == null ? "未知错误" : e.getMessage());
    }

    public static void showErrorData(Context ctx) {
        showToast(ctx, "数据异常");
    }
}
