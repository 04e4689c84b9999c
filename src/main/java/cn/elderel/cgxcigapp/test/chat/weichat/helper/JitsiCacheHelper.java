/*
 * Keeps at most one prepared Jitsi Meet view in static fields, along with whether its conference
 * has already been joined, so a call screen can take it over. get hands over the cached view,
 * detaches it from any old parent and clears the cache. It then either runs the joined callback at
 * once or keeps it through a weak reference until the listener's onConferenceJoined arrives. quit
 * leaves the room and disposes of a view that is still cached. The class also builds default
 * conference options with a fixed set of feature flags, plus a token that carries the current
 * user's name and avatar.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import cn.elderel.cgxcigapp.test.chat.weichat.BuildConfig;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsiBaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsiMeetViewListener;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageConnectionFailed;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.UserAvatarDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.Constants;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;

import de.greenrobot.event.EventBus;

import io.jsonwebtoken.Jwts;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetView;

public class JitsiCacheHelper {
    private static final String TAG = "JitsiCacheHelper";
    /**
     * Set when the join event arrives while no live callback is waiting; get reads it and resets
     * it.
     */
    private static boolean sJoined;
    /**
     * Held weakly so the cache does not keep a waiting screen alive; if the screen has been
     * collected, a later join only sets sJoined.
     */
    private static WeakReference<JoinedCallback> sJoinedCallbackReference;

    public interface JoinedCallback {
        void joined();
    }

    public static void preload(AppCompatActivity activity, CoreManager coreManager, String room, int type, String subject) {
    }

    /**
     * 取出缓存的JitsiMeetView，已加入会议时立即回调，否则等加入会议后回调
     *
     * @param type
     * @param audioOnly
     * @param callback  加入会议回调
     * @return 缓存的JitsiMeetView，没有时返回null
     */
    public static JitsiMeetView get(int type, boolean audioOnly, JoinedCallback callback) {
        // With nothing cached, get returns null and never calls the callback.
        if (sJitsiMeetView == null) {
            return null;
        }

        JitsiMeetView view = sJitsiMeetView;
        // The cache is cleared so the view is handed out only once; a second call returns null.
        sJitsiMeetView = null;
        // A View can have only one parent, so it is detached here before the caller adds it to a
        // new layout.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // The join happened before the view was requested, so the callback runs at once and the
        // flag is reset for the next cached view.
        if (sJoined) {// 已经加入了
            callback.joined();
            sJoined = false;
        } else {// 还未加入会议，等加入后再回调
            sJoinedCallbackReference = new WeakReference<>(callback);
        }

        return view;
    }

    private static JitsiMeetView sJitsiMeetView;

    /**
     * 退出会议房间
     *
     * @param activity
     */
    public static void quit(AppCompatActivity activity) {
        // Only a view that is still cached is left and disposed of here; a view already handed out
        // by get is not touched.
        if (sJitsiMeetView != null) {
            // 取消注册监听并手动退出会议房间
            JitsiBaseActivity.leave(activity);

            sJitsiMeetView.dispose();
            sJitsiMeetView = null;
        }

    }

    private static JitsiMeetViewListener sListener = new JitsiMeetViewListener() {
        @Override
        public void onConferenceJoined(Map<String, Object> map) {
            // When a live callback is waiting, it is notified and sJoined stays false.
            if (sJoinedCallbackReference != null && sJoinedCallbackReference.get() != null) {// 要显示加入会议UI
                sJoinedCallbackReference.get().joined();
            } else {// 不显示加入会议UI
                sJoined = true;
            }
        }

        @Override
        public void onConferenceTerminated(Map<String, Object> map) {
            // 未加入会议就断开了，通知连接失败
            if (!sJoined && sJitsiMeetView != null) {
                EventBus.getDefault().post(new MessageConnectionFailed());
            }
        }
    };

    /**
     * Returns a new builder on each call. It turns off most meeting UI features but keeps screen
     * sharing, tile view and audio and video mute, shows settings only in debug builds and sets
     * the resolution to 1080. Callers add the room and other options.
     */
    public static JitsiMeetConferenceOptions.Builder getDefaultBuilder() {
        return new JitsiMeetConferenceOptions.Builder()
                .setFeatureFlag("car-mode.enabled", false)
                .setFeatureFlag("prejoinpage.enabled", false)
                .setFeatureFlag("settings.enabled", BuildConfig.DEBUG)
                .setFeatureFlag("add-people.enabled", false)
                .setFeatureFlag("calendar.enabled", false)
                .setFeatureFlag("call-integration.enabled", false)
                .setFeatureFlag("conference-timer.enabled", false)
                .setFeatureFlag("chat.enabled", false)
                .setFeatureFlag("fullscreen.enabled", false)
                .setFeatureFlag("help.enabled", false)
                .setFeatureFlag("invite.enabled", false)
                .setFeatureFlag("android.screensharing.enabled", true)
                .setFeatureFlag("live-streaming.enabled", false)
                .setFeatureFlag("meeting-name.enabled", false)
                .setFeatureFlag("notifications.enabled", false)
                .setFeatureFlag("pip.enabled", false)
                .setFeatureFlag("security-options.enabled", false)
                .setFeatureFlag("lobby-mode.enabled", false)
                .setFeatureFlag("meeting-password.enabled", false)
                .setFeatureFlag("recording.enabled", false)
                .setFeatureFlag("resolution", 1080)
                .setFeatureFlag("tile-view.enabled", true)
                .setFeatureFlag("audio-mute.enabled", true)
                .setFeatureFlag("video-mute.enabled", true)
                .setFeatureFlag("video-share.enabled", false)
                .setFeatureFlag("welcomepage.enabled", false)
                .setFeatureFlag("manager.enabled", false)
                .setFeatureFlag("participants-pane.enabled", false);
    }

    /**
     * 把当前用户信息写入JWT并设置到builder
     */
    private static void loadJwt(Context context, CoreManager coreManager, JitsiMeetConferenceOptions.Builder builder) {
        try {
            Map<String, Object> user = new HashMap<>();
            // When SELF_REAL_HIDING is 1, the token carries only a placeholder nickname and no
            // avatar.
            if (PreferenceUtils.getInt(context, Constants.SELF_REAL_HIDING) != 1) {
                String updateTime = UserAvatarDao.getInstance().getUpdateTime(coreManager.getSelf().getUserId());
                // The avatar's update time is added as a cache query parameter, so a changed
                // avatar gets a new URL.
                user.put("avatar", AvatarHelper.getAvatarUrl(coreManager.getSelf().getUserId(), false) + "?cache=" + updateTime);
                user.put("name", coreManager.getSelf().getNickName());
            } else {
                // 隐身状态下，隐藏头像与昵称
                user.put("name", Constants.HIDING_NICKNAME);
            }
            // The email claim is made from the user id and a fixed mail domain.
            user.put("email", coreManager.getSelf().getUserId() + "@example.com");

            // The user map is nested as the context.user claim of the token.
            Map<String, Object> context1 = new HashMap<>();
            context1.put("user", user);

            Map<String, Object> claims = new HashMap<>();
            claims.put("context", context1);

            final String token = Jwts.builder()
                    .addClaims(claims)
                    .compact();

            builder.setToken(token);

        } catch (Exception e) {
            Log.e(TAG, "loadJwt: 加载用户信息失败", e);

        }

    }

}
