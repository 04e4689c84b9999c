/*
 * Runs the chat client's HTTP layer against the ImStep test server under Robolectric. Before each
 * test two accounts are registered, the second with friendsVerify set, and the first is logged in,
 * with its user id and access token stored in UserSp. The get helper sends a request through
 * HttpUtils and pumps the main looper until the callback answers, so tests read results
 * synchronously. The tests check the config's URLs and token handling, the friend-add result
 * types, and autoLogin's verdict on a valid and a forged token.
 */
package cn.elderel.cgxcigapp.test.chat.weichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.AddAttentionResult;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.LoginSecureHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import host.ImStep;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat core's join to the IM server: config keys found through the server's config, the
 * HTTP layer's login parameters and answers, the token check the automatic login rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJoinTest {
    private String token;

    @Before
    public void signIn() throws Exception {
        ImStep.start();
        ImStep.request("user/register", "{\"account\":\"ann\",\"password\":\"p\",\"nickName\":\"Ann\",\"userId\":\"u1\"}", null);
        ImStep.request("user/register", "{\"account\":\"bob\",\"password\":\"p\",\"nickName\":\"Bob\",\"userId\":\"u2\",\"friendsVerify\":1}", null);
        JSONObject login = JSON.parseObject(ImStep.request("user/login", "{\"account\":\"ann\",\"password\":\"p\"}", null));
        // The token from the login answer's data object; autoLogin's first call checks this one.
        token = login.getJSONObject("data").getString("accessToken");
        UserSp sp = UserSp.getInstance(MyApplication.getContext());
        sp.setUserId("u1");
        sp.setAccessToken(token);
        new CoreManager(MyApplication.getContext(), null).setSelf(null);
    }

    /**
     * The params JSON becomes a LinkedHashMap so keys keep their order. Result and exception share
     * one reference; an exception is rethrown, and if neither arrives within about five seconds
     * the helper returns null.
     */
    private static <T> ObjectResult<T> get(String url, String params, Class<T> type) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        HttpUtils.get().url(url).params(JSON.parseObject(params, java.util.LinkedHashMap.class)).build()
                .execute(new BaseCallback<T>(type) {
                    @Override
                    public void onResponse(ObjectResult<T> result) {
                        // The callback must arrive on the main thread, which is why the loop below
                        // idles the main looper.
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        answer.set(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        answer.set(e);
                    }
                });
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds at
        // most.
        for (int i = 0; answer.get() == null && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (answer.get() instanceof Exception) {
            throw (Exception) answer.get();
        }
        @SuppressWarnings("unchecked")
        ObjectResult<T> r = (ObjectResult<T>) answer.get();
        return r;
    }

    @Test
    public void configKeysLeadToTheServersPathsAndCarryTheToken() throws Exception {
        AppConfig config = CoreManager.requireConfig(MyApplication.getContext());
        assertEquals(ImStep.server.url() + "user/get", config.USER_GET_URL);
        // No access_token given: the builder adds the signed-in user's.
        ObjectResult<User> self = get(config.USER_GET_URL, "{}", User.class);
        // A known user gives result code 1 with data; an unknown userId gives code 0 and null
        // data.
        assertEquals(1, self.getResultCode());
        assertEquals("Ann", self.getData().getNickName());
        ObjectResult<User> unknown = get(config.USER_GET_URL, "{\"userId\":\"nobody\"}", User.class);
        assertEquals(0, unknown.getResultCode());
        assertNull(unknown.getData());
    }

    @Test
    public void addFriendAnswersByTheOthersVerifySetting() throws Exception {
        AppConfig config = CoreManager.requireConfig(MyApplication.getContext());
        // A third account without friendsVerify, used for the other branch.
        ImStep.request("user/register", "{\"account\":\"cy\",\"password\":\"p\",\"userId\":\"u3\"}", null);
        // Adding the friendsVerify user gives type 1, then 3 when repeated; the other user gives
        // 2, then 4; an unknown user gives result code 0.
        assertEquals(1, get(config.FRIENDS_ATTENTION_ADD, "{\"toUserId\":\"u2\"}", AddAttentionResult.class).getData().getType());
        assertEquals(3, get(config.FRIENDS_ATTENTION_ADD, "{\"toUserId\":\"u2\"}", AddAttentionResult.class).getData().getType());
        assertEquals(2, get(config.FRIENDS_ATTENTION_ADD, "{\"toUserId\":\"u3\"}", AddAttentionResult.class).getData().getType());
        assertEquals(4, get(config.FRIENDS_ATTENTION_ADD, "{\"toUserId\":\"u3\"}", AddAttentionResult.class).getData().getType());
        assertEquals(0, get(config.FRIENDS_ATTENTION_ADD, "{\"toUserId\":\"u9\"}", AddAttentionResult.class).getResultCode());
        // Only the user without verification ended up in the first user's friend list.
        assertEquals("[u3]", ImStep.server.friendsOf("u1").toString());
    }

    @Test
    public void autoLoginTellsAnUnknownTokenFromAGoodOne() throws Exception {
        CoreManager core = new CoreManager(MyApplication.getContext(), null);
        AtomicReference<Object> outcome = new AtomicReference<>();
        // autoLogin reports failure to the first callback and success to the second; here the
        // token stored in signIn must pass.
        LoginSecureHelper.autoLogin(MyApplication.getContext(), core, outcome::set, () -> outcome.set("ok"));
        for (int i = 0; outcome.get() == null && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("ok", outcome.get());

        // An unknown token stored in UserSp must come back as the invalid-token exception.
        UserSp.getInstance(MyApplication.getContext()).setAccessToken("forged");
        // Cleared so the loop waits for this second outcome instead of the first "ok".
        outcome.set(null);
        LoginSecureHelper.autoLogin(MyApplication.getContext(), core, outcome::set, () -> outcome.set("ok"));
        for (int i = 0; outcome.get() == null && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(outcome.get() instanceof LoginSecureHelper.LoginTokenInvalidException);
    }
}
