package cn.elderel.cgxcigapp.test.chat.weichat.ui.nearby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.Callback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The nearby map's avatars: a user's avatar as a bitmap for a map marker.
 */
public class NearbyMapFragment {

    /** The user's avatar (the placeholder when the server has none), handed over on the main thread. */
    public static void getAvatar(Context ctx, String userId, String nickname, Callback<Bitmap> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try (Response r = HttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder()
                    .url(AvatarHelper.getAvatarUrl(userId, true)).build()).execute()) {
                if (r.isSuccessful()) {
                    bitmap = BitmapFactory.decodeStream(r.body().byteStream());
                }
            } catch (Exception ignored) {
                // the placeholder is used
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.avatar_normal);
            }
            Bitmap result = bitmap;
            main.post(() -> callback.call(result));
        }, "Avatar").start();
    }
}
