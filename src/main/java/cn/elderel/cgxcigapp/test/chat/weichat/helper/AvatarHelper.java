package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.AppConfig;
import cn.elderel.cgxcigapp.test.chat.weichat.ChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.CloudOfficeUserBean;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Users' avatars: the placeholder at once, then the user's OA photo (ChatUtil.mapUser) when it
 * is known, kept in memory until updateAvatar says it changed.
 */
public class AvatarHelper {
    private static final AvatarHelper INSTANCE = new AvatarHelper();
    private static final Map<String, Bitmap> cache = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AvatarHelper getInstance() {
        return INSTANCE;
    }

    /** The user's avatar changed: the next display loads it again. */
    public static void updateAvatar(String userId) {
        if (userId != null) {
            cache.remove(userId);
        }
    }

    public void displayAvatar(String name, String userId, ImageView imageView, boolean isThumb) {
        imageView.setImageResource(R.drawable.avatar_normal);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        imageView.setTag(R.id.avatar_user_id, userId);
        Bitmap cached = cache.get(userId);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        CloudOfficeUserBean user = ChatUtil.mapUser.get(userId);
        if (user == null || TextUtils.isEmpty(user.getPhoto())) {
            return;
        }
        String url = AppConfig.platformIp + user.getPhoto();
        new Thread(() -> {
            try (Response r = HttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                Bitmap b = r.isSuccessful() ? BitmapFactory.decodeStream(r.body().byteStream()) : null;
                if (b == null) {
                    return;
                }
                cache.put(userId, b);
                main.post(() -> {
                    if (userId.equals(imageView.getTag(R.id.avatar_user_id))) {
                        imageView.setImageBitmap(b);
                    }
                });
            } catch (Exception ignored) {
                // the placeholder stays
            }
        }, "Avatar").start();
    }
}
