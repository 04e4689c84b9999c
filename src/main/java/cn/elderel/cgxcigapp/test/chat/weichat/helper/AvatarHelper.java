package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.AppConfig;
import cn.elderel.cgxcigapp.test.chat.weichat.ChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.CloudOfficeUserBean;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.glide.VideoThumb;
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

    // ---- used by the meetings screens (call/**)

    /** Where the IM server serves a user's avatar: apiUrl + "avatar/{t|o}/" + userId + ".jpg". */
    public static String getAvatarUrl(String userId, boolean isThumb) {
        return AppConfig.get(MyApplication.getContext()).apiUrl + "avatar/" + (isThumb ? "t/" : "o/") + userId + ".jpg";
    }

    /** The user id in an avatar URL made by getAvatarUrl, or null. */
    public static String parseUserIdFromAvatar(String url) {
        if (url == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/avatar/[to]/([^/?]+)\\.jpg").matcher(url);
        return m.find() ? m.group(1) : null;
    }

    /** The user's avatar (for a device row the device type stands in for the user). */
    public void displayAvatar(String userId, ImageView imageView) {
        displayAvatar(userId, imageView, true);
    }

    public void displayAvatar(String userId, ImageView imageView, boolean isThumb) {
        displayAvatar(null, userId, imageView, isThumb);
    }

    public void displayAvatar(String selfId, Friend friend, ImageView imageView) {
        displayAvatar(friend.getShowName(), friend.getUserId(), imageView, true);
    }

    /** The image at url, or the placeholder when there is none. */
    public void displayUrl(String name, String url, String userId, ImageView imageView) {
        imageView.setImageResource(R.drawable.avatar_normal);
        if (!TextUtils.isEmpty(url)) {
            ImageLoadHelper.showImageDontAnimateWithError(imageView.getContext(), url, R.drawable.avatar_normal, imageView);
        }
    }

    /** The picture at url. */
    public void displayUrl(String url, ImageView imageView) {
        ImageLoadHelper.showImageDontAnimateWithError(imageView.getContext(), url, R.drawable.fez, imageView);
    }

    /** The OA platform's photo when the user has one, else the IM avatar. */
    public void displayAvatarCloud(String name, String userId, ImageView imageView, boolean isThumb, String photo) {
        if (TextUtils.isEmpty(photo)) {
            displayAvatar(name, userId, imageView, isThumb);
        } else {
            displayUrl(name, AppConfig.platformIp + photo, userId, imageView);
        }
    }

    /** A frame of the local video as its thumbnail. */
    public void asyncDisplayVideoThumb(String path, ImageView imageView) {
        asyncDisplayOnlineVideoThumb(path, imageView);
    }

    public void asyncDisplayOnlineVideoThumb(String url, ImageView imageView) {
        // VideoThumbModule registers the loader that takes the frame
        Glide.with(imageView.getContext()).asBitmap().load(new VideoThumb(url)).into(imageView);
    }
}
