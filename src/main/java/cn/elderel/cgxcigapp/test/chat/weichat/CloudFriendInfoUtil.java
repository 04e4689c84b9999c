/*
 * Looks up OA platform profiles for a list of IM user ids, sending one GET per id to platformIp
 * with the OA token, all on a single background thread. Each profile with a non-empty id is stored
 * in ChatUtil.mapUser under the requested id and added to a list that the callback receives on the
 * main thread.
 */
package cn.elderel.cgxcigapp.test.chat.weichat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.CloudOfficeUserBean;
import cn.elderel.cgxcigapp.test.plugin.ChatModule;
import cn.elderel.cgxcigapp.test.util.GsonUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Profiles of IM users on the OA platform (same ids): fetched with the OA token and kept in
 * ChatUtil.mapUser.
 */
public class CloudFriendInfoUtil {
    private static final CloudFriendInfoUtil INSTANCE = new CloudFriendInfoUtil();
    /**
     * Results are posted through this main-looper handler, so callbacks can touch views.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface OnUserInfo {
        void onResult(List<CloudOfficeUserBean> users);
    }

    public static CloudFriendInfoUtil getInstance() {
        return INSTANCE;
    }

    /** Fetches the users off the main thread; answers on it with those found. */
    public void getCloudOfficeUserInfoFriend(List<String> userIds, OnUserInfo callback) {
        // The ids, token and base URL are copied now, so later changes to the caller's list or to
        // ChatModule don't affect this lookup.
        List<String> ids = new ArrayList<>(userIds);
        String token = ChatModule.userYun == null ? null : ChatModule.userYun.getToken();
        String base = AppConfig.platformIp;
        new Thread(() -> {
            List<CloudOfficeUserBean> found = new ArrayList<>();
            for (String id : ids) {
                // Empty ids are skipped without a request.
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                Request request = new Request.Builder()
                        .url(base + "/a/sys/user/getDetailJson?id=" + id)
                        .addHeader("X-Requested-With", "XMLHttpRequest")
                        .addHeader("Authorization", "Basic " + token)
                        .build();
                try (Response response = HttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        CloudOfficeUserBean user = GsonUtil.fromJson(response.body().string(), CloudOfficeUserBean.class);
                        // A profile without an id is treated as not found.
                        if (user != null && !TextUtils.isEmpty(user.getId())) {
                            ChatUtil.mapUser.put(id, user);
                            found.add(user);
                        }
                    }
                } catch (Exception e) {
                    // A failure for one id is logged and the loop moves on, so the callback still
                    // fires with whatever was found.
                    Reporter.post("获取云办公用户失败: " + id, e);
                }
            }
            // Fires once, after every id has been tried; an empty list means none was found.
            main.post(() -> callback.onResult(found));
        }, "CloudFriendInfo").start();
    }
}
