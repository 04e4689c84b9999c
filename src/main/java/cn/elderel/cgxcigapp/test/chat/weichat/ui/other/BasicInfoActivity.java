/*
 * Opens a profile screen for a user id passed in the intent and shows that id at once. It then
 * asks the server's user endpoint for that user and fills in the nickname when the answer passes
 * Result.checkSuccess and carries data. The two start helpers differ only in whether they add the
 * fromAddType extra. onCreate reads just userId. A network error shows a toast and leaves the name
 * view as the layout set it.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;
import okhttp3.Call;

/** A user's profile as the server has it: name and id. */
public class BasicInfoActivity extends BaseActivity {
    /**
     * Starts the screen with only the userId extra, under the same key that onCreate reads.
     */
    public static void start(Context ctx, String userId) {
        Intent intent = new Intent(ctx, BasicInfoActivity.class);
        intent.putExtra("userId", userId);
        ctx.startActivity(intent);
    }

    /** fromAddType: how the user was found (4 directory, 5 directory search by name). */
    public static void start(Context ctx, String userId, int fromAddType) {
        Intent intent = new Intent(ctx, BasicInfoActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("fromAddType", fromAddType);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_activity_user_info);
        // May be null if the activity was started without the extra; nothing here checks it before
        // the view and the request use it.
        String userId = getIntent().getStringExtra("userId");
        ((TextView) findViewById(R.id.tvUserId)).setText(userId);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL).params(params).build()
                .execute(new BaseCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // Both conditions must hold before the name is written; otherwise the name
                        // view keeps whatever the layout gave it.
                        if (Result.checkSuccess(mContext, result) && result.getData() != null) {
                            ((TextView) findViewById(R.id.tvName)).setText(result.getData().getNickName());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure only a toast is shown; there is no retry, and the
                        // id stays on screen.
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }
}
